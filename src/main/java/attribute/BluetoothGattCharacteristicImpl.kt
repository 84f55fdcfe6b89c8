/*
 * Wraps a platform characteristic as a CharacteristicRef and hands it back unchanged.
 */
package attribute

import android.bluetooth.BluetoothGattCharacteristic

class BluetoothGattCharacteristicImpl(private val characteristic: BluetoothGattCharacteristic) : CharacteristicRef {
    fun nativeCharacteristic(): BluetoothGattCharacteristic = characteristic
}
