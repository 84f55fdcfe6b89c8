/*
 * Platform bond states as an enum. fromCode maps ERROR and any unlisted code to UNKNOWN.
 */
package bluetooth.gatt.models

import android.bluetooth.BluetoothDevice

enum class BondStateCode(val code: Int) {
    NONE(BluetoothDevice.BOND_NONE),
    BONDING(BluetoothDevice.BOND_BONDING),
    BONDED(BluetoothDevice.BOND_BONDED),
    UNKNOWN(BluetoothDevice.ERROR);

    companion object {
        fun fromCode(code: Int): BondStateCode = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
