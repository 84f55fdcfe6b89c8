/*
 * Declares a GATT connection to one device: its connected and discovering state, operations on
 * services, characteristics and descriptors that each report a Boolean, teardown through
 * disconnect and close, and a SharedFlow of GattEvent on which their results are published.
 */
package bluetooth.gatt.events

import androidx.annotation.RestrictTo
import attribute.CharacteristicRef
import attribute.GattDescriptorWrapper
import ble.connection.WriteType
import ble.data.ByteValue
import kotlinx.coroutines.flow.SharedFlow

/**
 * A GATT connection to a device: its state, its operations and its event stream.
 */
interface DeviceConnection {
    val isConnected: Boolean
    fun discoverServices(): Boolean
    val isDiscovering: Boolean
    val event: SharedFlow<GattEvent>

    fun writeWithOptions(
        characteristic: CharacteristicRef,
        value: ByteValue,
        writeType: WriteType
    ): Boolean

    /**
     * Restricted by annotation to the library group, so code outside it cannot inject GattEvent
     * values.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun dispatchEvent(event: GattEvent)

    fun subscribe(characteristic: CharacteristicRef): Boolean
    fun readCharacteristic(characteristic: CharacteristicRef): Boolean
    fun readDescriptor(descriptor: GattDescriptorWrapper): Boolean
    fun writeDescriptor(
        descriptor: GattDescriptorWrapper,
        value: ByteValue
    ): Boolean

    fun disconnect()
    fun close()
}
