/*
 * Turns the two Bluetooth broadcasts it recognises into listener calls, passing the raw int extras
 * through. Any other action is ignored, so which broadcasts arrive depends on the filter it is
 * registered with.
 */
package app.rifle

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat

/**
 * Hands adapter-state and bond-state broadcasts to [listener].
 */
class StateReceiver(private val listener: BluetoothEventListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED ->
                listener.onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))

            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> listener.onBondStateChanged(
                IntentCompat.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java),
                intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR),
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
            )
        }
    }
}
