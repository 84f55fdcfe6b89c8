/*
 * Receives adapter and bond state changes; each method defaults to a no-op.
 */
package app.rifle

import android.bluetooth.BluetoothDevice

interface BluetoothEventListener {
    fun onAdapterStateChanged(adapterState: Int) {}

    fun onBondStateChanged(device: BluetoothDevice?, fromState: Int, toState: Int) {}
}
