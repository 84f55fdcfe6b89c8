package ble.device

import android.bluetooth.BluetoothDevice

/**
 * A device found by a scan; [name] is the name it had when it was found.
 */
class BleDevice(val device: BluetoothDevice, val name: String?) {
    val address: String
        get() = device.address
}
