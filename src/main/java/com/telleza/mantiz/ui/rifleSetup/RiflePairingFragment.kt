/*
 * Drives the screen where a user enters a rifle ID-code and the app searches for and connects to
 * that rifle over Bluetooth. Submitting checks the adapter and the input, locks the form and asks
 * the shared view model to search for "MZG" plus the code, showing its search log in the status
 * text. Three RifleManager streams then steer the UI: connected advances the host activity,
 * connectionStatus codes 3, 4 and 5 or more show dialogs and reopen the form, and bondFailed stops
 * the scan. A bond-state broadcast receiver is registered only between onResume and onPause.
 */
package com.telleza.mantiz.ui.rifleSetup

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.binding.RiflePairingBinding
import app.rifle.BluetoothEventListener
import app.rifle.RifleManager
import app.rifle.StateReceiver
import app.util.AppUtils
import com.telleza.mantiz.R
import com.telleza.mantiz.ui.general.MainActivity
import analytics.AnalyticsSdk
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ui.dialog.MessageDialog

class RiflePairingFragment : Fragment(), BluetoothEventListener {
    private lateinit var binding: RiflePairingBinding
    private lateinit var pairingActivity: RiflePairingSetup
    private lateinit var viewModel: PairingViewModel
    /**
     * Built once per fragment with this fragment as its BluetoothEventListener, then registered
     * and unregistered on each resume and pause.
     */
    private val bondStateReceiver = StateReceiver(this)


    private fun onSubmitClicked(view: View) {
        val adapter = RiflePairingSetup.bluetoothAdapter()

        if ((adapter == null) || (!adapter.isEnabled)) {
            Toast.makeText(requireContext(), "Enable bluetooth", Toast.LENGTH_SHORT).show()
            return
        }
        // Codes shorter than four characters are rejected, so "123" shows the toast while "1234"
        // passes and becomes the search name "MZG1234".
        if (binding.desiredRifle.text.isNullOrEmpty() || binding.desiredRifle.text.length < 4) {
            Toast.makeText(requireContext(), "Enter the rifle ID-code", Toast.LENGTH_SHORT).show()
            return
        }

        binding.connectionIndicator.isIndeterminate = true
        binding.connectionIndicator.visibility = View.VISIBLE
        binding.desiredRifle.isEnabled = false
        binding.continueBtConnectRifle.isEnabled = false

        // Clear previous connection state
        if (RifleManager.instance.connectionStatus.value == 6) {
            RifleManager.instance.resetConnectionStatus()
        }

        viewModel.searchForRifle("MZG${binding.desiredRifle.text}")
        // The observer is bound to the view lifecycle, so log updates stop reaching the TextView
        // once the view is destroyed.
        viewModel.getSearchLog().observe(viewLifecycleOwner) { message -> showSearchLog(message) }
    }

    private fun showSearchLog(message: String?){
        binding.pairState.text = message
    }

    private fun onCloseClicked(view: View) {
        requireActivity().finish()
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RiflePairingBinding.inflate(inflater, container, false)
        // pairingActivity is later used to move to the next step, so any host other than
        // RiflePairingSetup fails here at view creation.
        pairingActivity = requireActivity() as? RiflePairingSetup ?: throw Exception("Developer error")

        AppUtils.applyWindowInsets(binding.root)
        // The view model is a static instance held by MainActivity, not scoped to this fragment,
        // so its search state outlives this screen.
        viewModel = MainActivity.SharedRifleViewModel
        binding.continueBtConnectRifle.setOnClickListener(::onSubmitClicked)
        binding.cancelBtRifleConnect.setOnClickListener(::onCloseClicked)

        // LiveData hands its current value to a new observer, so values left from an earlier
        // attempt reach these handlers as soon as the view is created.
        RifleManager.instance.connected.observe (viewLifecycleOwner) { state -> handlePairingState(state) }
        RifleManager.instance.connectionStatus.observe (viewLifecycleOwner) { state -> handleConnectionState(state) }
        RifleManager.instance.bondFailed.observe (viewLifecycleOwner) { state -> onTimeoutWatchdog(state) }

        return binding.root
    }

    private fun handlePairingState(connected: Boolean) {
        if (connected) {
            binding.connectionIndicator.isIndeterminate = false
            // The bar is filled to max to show completion before the host moves on to its next
            // step.
            binding.connectionIndicator.progress = binding.connectionIndicator.max
            pairingActivity.showNextStep(null)
        }
        else {
            binding.connectionIndicator.isIndeterminate = true
        }
    }

    private fun handleConnectionState(status: Int) {
        // Branch order matters: any code of 5 or more, such as 7, takes the first branch; codes
        // below 3 change nothing.
        when {
            status >= 5 -> {
                // Connect error: the submit button is enabled again after a short delay
                binding.connectionIndicator.progress = 0
                binding.connectionIndicator.isIndeterminate = false
                binding.connectionIndicator.visibility = View.INVISIBLE
                binding.connectionIndicator.progressDrawable.setColorFilter(
                    requireContext().getColor(R.color.RED), PorterDuff.Mode.SRC_IN)
                val dialog = MessageDialog(requireActivity())
                    .setTitle("Connect error")
                    .setMessage("Please wait before trying again")
                dialog.setPositiveButton(R.string.dialog_option_ok) { view -> dismissDialog(dialog, view) }
                // Both connect-error branches use the same showOnce key, and the disconnect branch
                // uses its own.
                dialog.showOnce("bt_undocumented_error")
                binding.desiredRifle.isEnabled = true
                val mainLooper = Looper.getMainLooper()
                // Unlike codes 3 and 4, the submit button stays disabled here for 500 ms;
                // enableRetry then enables it and resets the status on the main thread.
                Handler(mainLooper).postDelayed({ enableRetry() }, 500)
            }
            status == 4 -> {
                binding.connectionIndicator.progress = 0
                binding.connectionIndicator.isIndeterminate = false
                binding.connectionIndicator.visibility = View.INVISIBLE
                binding.connectionIndicator.progressDrawable.setColorFilter(
                    requireContext().getColor(R.color.RED), PorterDuff.Mode.SRC_IN)
                val dialog = MessageDialog(requireActivity())
                    .setTitle("Connect error")
                    .setMessage("Please wait before trying again")
                // OK here also resets the connection status, whereas the 5-or-more dialog only
                // dismisses itself.
                dialog.setPositiveButton(R.string.dialog_option_ok) { view -> onRetryClicked(dialog, view) }
                dialog.showOnce("bt_undocumented_error")
                binding.desiredRifle.isEnabled = true
                binding.continueBtConnectRifle.isEnabled = true
            }
            status == 3 -> {
                binding.connectionIndicator.progress = 0
                binding.connectionIndicator.isIndeterminate = false
                binding.connectionIndicator.visibility = View.INVISIBLE
                val dialog = MessageDialog(requireActivity())
                    .setTitle("Disconnected")
                    .setMessage("The rifle has been disconnected")
                dialog.setPositiveButton(R.string.dialog_option_ok) { view -> onDisconnectDialogOk(dialog, view) }
                dialog.showOnce("bt_disconnected_error")
                binding.desiredRifle.isEnabled = true
                binding.continueBtConnectRifle.isEnabled = true
            }
        }
    }

    private fun onDisconnectDialogOk(dialog: MessageDialog, view: View) {
        RifleManager.instance.resetConnectionStatus()
        dialog.dismiss()
    }

    private fun onRetryClicked(dialog: MessageDialog, view: View) {
        dialog.dismiss()
        MainScope().launch {
            RifleManager.instance.resetConnectionStatus()
        }
    }
    private fun dismissDialog(dialog: MessageDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Re-enabling the button and resetting the status together keeps the error status from
     * reaching handleConnectionState again on the next observation.
     */
    private fun enableRetry() {
        binding.continueBtConnectRifle.isEnabled = true
        RifleManager.instance.resetConnectionStatus()
    }

    /**
     * A false value is ignored; only a true value unlocks the form, hides the bar and stops the
     * scan.
     */
    private fun onTimeoutWatchdog(triggered: Boolean) {
        if (!triggered) {
            return
        }

        AnalyticsSdk.log("ConState", "Connection timeout watchdog triggered")
        binding.connectionIndicator.isIndeterminate = false
        binding.connectionIndicator.progress = binding.connectionIndicator.min
        binding.connectionIndicator.visibility = View.INVISIBLE
        binding.desiredRifle.isEnabled = true
        binding.continueBtConnectRifle.isEnabled = true
        RifleManager.instance.stopScan()
    }

    /**
     * Adapter state changes are ignored; disabled Bluetooth is caught at submit time instead.
     */
    override fun onAdapterStateChanged(state: Int) {
    }

    override fun onBondStateChanged(device: BluetoothDevice?, fromState: Int, toState: Int) {
        super.onBondStateChanged(device, fromState, toState)
    }
    override fun onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so these two must stay matched.
        requireActivity().unregisterReceiver(bondStateReceiver)
        super.onPause()
    }

    override fun onResume() {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        requireActivity().registerReceiver(bondStateReceiver, filter)
        super.onResume()
    }

}
