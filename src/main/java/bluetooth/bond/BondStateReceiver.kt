/*
 * Forwards Android bond-state broadcasts to per-device callbacks. register stores a callback under
 * the device address, hands it the device's current bond state at once, and on the first call
 * registers one shared receiver on the application context. onReceive then reads the device from
 * each broadcast, looks up the callback by that device's address and dispatches a BondStateChanged
 * event. The callback map and the receiver instance live in the companion, so every registration
 * shares one receiver, and registering the same address again replaces the earlier callback.
 */
package bluetooth.bond

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import bluetooth.BluetoothDeviceInfo
import bluetooth.gatt.BondCallback
import bluetooth.gatt.events.GattEvent
import bluetooth.gatt.models.BondStateCode

/**
 * Receives bond-state broadcasts; registered once on the application context.
 *
 * Callbacks are kept in a static map keyed by the device address.
 */
class BondStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action ?: return

        // The typed getParcelableExtra overload is used on API 33 and later and the deprecated
        // untyped one before; a broadcast without a device ends handling here.
        val device =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE,
                    BluetoothDevice::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            } ?: return

        val address = device.address
        if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
            // Int.MIN_VALUE is the default when the extra is absent, and it is passed on to
            // BondStateCode.fromCode unchanged.
            val newState = intent.getIntExtra(
                BluetoothDevice.EXTRA_BOND_STATE,
                Int.MIN_VALUE
            )
            // Broadcasts for devices with no registered callback are ignored.
            callbacks[address]?.dispatchBondState(
                GattEvent.BondStateChanged(BondStateCode.fromCode(newState))
            )
        }
    }

    companion object {
        /** Address-keyed callbacks for bond-state events. */
        private val callbacks = mutableMapOf<String, BondCallback>()

        private var instance: BondStateReceiver? = null

        /**
         * Register [callback] for [device]'s bond-state changes and immediately
         * deliver the device's current bond state.
         */
        fun register(
            context: Context,
            device: BluetoothDeviceInfo,
            callback: BondCallback
        ) {
            callbacks[device.address] = callback

            // Immediately deliver the current bond state
            callback.dispatchBondState(GattEvent.BondStateChanged(device.bondState))

            // Only the first register call creates and registers a receiver; later calls just add
            // or replace callbacks, and the receiver is registered as not exported.
            if (instance == null) {
                instance = BondStateReceiver()
                ContextCompat.registerReceiver(
                    context.applicationContext,
                    instance,
                    IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
        }
    }
}
