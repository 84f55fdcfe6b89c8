/*
 * Maps each write type to the platform write-type constant it stands for.
 */
package ble.connection

import android.bluetooth.BluetoothGattCharacteristic

enum class WriteType(private val value: Int) {
    NO_RESPONSE(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

    fun androidWriteType(): Int = value
}
