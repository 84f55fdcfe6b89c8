/*
 * Adapts the platform GATT callback into one stream of events. Each finished operation or
 * connection change becomes a GattEvent posted to a single GattEventChannel, which eventFlow
 * exposes. Bond changes enter through dispatchBondState. Notifications bypass the channel and go
 * straight to the handler, so they never wait in its buffer or get mixed into request matching.
 */
package bluetooth.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import bluetooth.gatt.events.GattEvent
import bluetooth.gatt.events.GattEventChannel
import kotlinx.coroutines.flow.SharedFlow

/**
 * The GATT callback of one connection: posts its callbacks and the device's bond state to [channel]
 * as events, and hands notifications to [onNotification].
 */
class BondCallback internal constructor(
    private val channel: GattEventChannel,
    private val onNotification: (BluetoothGattCharacteristic, ByteArray) -> Unit
) : BluetoothGattCallback() {

    /**
     * Shared by the client's background collector and by each pending request.
     */
    fun eventFlow(): SharedFlow<GattEvent> = channel.eventFlow

    /**
     * Posts an arbitrary event into the same stream as the platform callbacks.
     */
    fun emitEvent(event: GattEvent) = channel.post(event)

    fun dispatchBondState(event: GattEvent.BondStateChanged) = channel.post(event)

    /**
     * Only connected and disconnected are posted; connecting and disconnecting states are dropped.
     * The status is passed on unchanged.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> channel.post(GattEvent.Connected(status))
            BluetoothProfile.STATE_DISCONNECTED -> channel.post(GattEvent.Disconnected(status))
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
        channel.post(GattEvent.ServicesDiscovered(status))

    /**
     * Both read overloads post the same event type, so a waiting read completes the same way on
     * any API level.
     */
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
        channel.post(GattEvent.CharacteristicRead(characteristic, value, status))

    // Below API 33 the value arrives on the characteristic
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
        channel.post(GattEvent.CharacteristicRead(characteristic, characteristic.value, status))

    /**
     * The write result carries only the status, not the written value.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
        channel.post(GattEvent.CharacteristicWrite(characteristic, status))

    /**
     * The handler runs directly in the platform callback, outside the event channel.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
        onNotification(characteristic, value)

    /**
     * This older overload reads the value from the characteristic object.
     */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
        onNotification(characteristic, characteristic.value)

    /**
     * Completes the CCCD write that GattClient waits for while subscribing.
     */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
        channel.post(GattEvent.DescriptorWrite(descriptor, status))
}
