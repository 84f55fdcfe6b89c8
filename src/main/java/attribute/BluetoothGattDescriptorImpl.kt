/*
 * Wraps a platform descriptor as a GattDescriptorWrapper and hands it back unchanged.
 */
package attribute

import android.bluetooth.BluetoothGattDescriptor

class BluetoothGattDescriptorImpl(private val descriptor: BluetoothGattDescriptor) : GattDescriptorWrapper {
    fun nativeDescriptor(): BluetoothGattDescriptor = descriptor
}
