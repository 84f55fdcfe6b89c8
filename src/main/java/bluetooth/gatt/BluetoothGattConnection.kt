/*
 * Adapts an Android BluetoothGatt client to the DeviceConnection interface. Each operation unwraps
 * the library's characteristic or descriptor wrapper to its native Android object and passes the
 * call to gatt. It returns only whether the request was accepted, and outcomes arrive later as
 * GattEvent values on the flow supplied by callback. Writes use the value-passing API on Android
 * 13 and later, and below that they store the value on the native object and then write it.
 */
package bluetooth.gatt

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.os.Build
import androidx.annotation.RequiresPermission
import androidx.annotation.RestrictTo
import attribute.BluetoothGattCharacteristicImpl
import attribute.BluetoothGattDescriptorImpl
import attribute.CharacteristicRef
import attribute.GattDescriptorWrapper
import bluetooth.gatt.events.DeviceConnection
import bluetooth.gatt.events.GattEvent
import ble.connection.WriteType
import ble.data.ByteValue
import kotlinx.coroutines.flow.SharedFlow

class BluetoothGattConnection(
    private val gatt: BluetoothGatt,
    private val callback: BondCallback,
    override val isDiscovering: Boolean,
    override val isConnected: Boolean
) : DeviceConnection {

    /**
     * Read once at construction from callback, the same object that dispatchEvent emits into.
     */
    override val event: SharedFlow<GattEvent> = callback.eventFlow()

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun dispatchEvent(event: GattEvent) {
        callback.emitEvent(event)
    }

    // Starts service discovery; true if the request was sent
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun discoverServices(): Boolean {
        return gatt.discoverServices()
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun close() {
        gatt.close()
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun disconnect() {
        gatt.disconnect()
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun readCharacteristic(characteristic: CharacteristicRef): Boolean {
        // The reference must be a BluetoothGattCharacteristicImpl; any other implementation makes
        // this cast throw ClassCastException.
        val gattCharacteristic = (characteristic as BluetoothGattCharacteristicImpl).nativeCharacteristic()
        return gatt.readCharacteristic(gattCharacteristic)
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun readDescriptor(descriptor: GattDescriptorWrapper): Boolean {
        val gattDescriptor = (descriptor as BluetoothGattDescriptorImpl).nativeDescriptor()
        return gatt.readDescriptor(gattDescriptor)
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun subscribe(characteristic: CharacteristicRef): Boolean {
        val gattCharacteristic = (characteristic as BluetoothGattCharacteristicImpl).nativeCharacteristic()
        // Turns on delivery of notifications to this client only; Android does not write the
        // remote configuration descriptor for this call.
        return gatt.setCharacteristicNotification(gattCharacteristic, true)
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun writeDescriptor(
        descriptor: GattDescriptorWrapper,
        value: ByteValue
    ): Boolean {
        val gattDescriptor = (descriptor as BluetoothGattDescriptorImpl).nativeDescriptor()
        // On API 33 and above the bytes travel with the call and an int status comes back; below
        // that they must be stored on the native descriptor before writing.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val status = gatt.writeDescriptor(gattDescriptor, value.bytes)
            // Any status other than GATT_SUCCESS, for example a busy client, is reported as false.
            status == BluetoothGatt.GATT_SUCCESS
        } else {
            @Suppress("DEPRECATION")
            gattDescriptor.value = value.bytes
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(gattDescriptor)
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun writeWithOptions(characteristic: CharacteristicRef, value: ByteValue, writeType: WriteType): Boolean {
        val gattCharacteristic = (characteristic as BluetoothGattCharacteristicImpl).nativeCharacteristic()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val status = gatt.writeCharacteristic(gattCharacteristic, value.bytes, writeType.androidWriteType())
            status == BluetoothGatt.GATT_SUCCESS
        } else {
            @Suppress("DEPRECATION")
            gattCharacteristic.writeType = writeType.androidWriteType()
            @Suppress("DEPRECATION")
            gattCharacteristic.value = value.bytes
            @Suppress("DEPRECATION")
            gatt.writeCharacteristic(gattCharacteristic)
        }
    }
}
