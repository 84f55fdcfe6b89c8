/*
 * Runs the first step of rifle pairing. It shows whether Bluetooth is on and whether the Bluetooth
 * and location permissions are granted, lets the user request them, and moves on only when all of
 * them are in place. Adapter changes arrive through a StateReceiver that onViewCreated registers
 * on the host activity, which calls onAdapterStateChanged; that updates the status icon and passes
 * the state to the shared PairingViewModel. Permission requests go out with codes 69, 70 and 74,
 * and onPermissionsResult maps each code back to its status row and, on denial, to a dialog that
 * re-requests or opens the app's settings page.
 */
package com.telleza.mantiz.ui.rifleSetup

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.RifleSetupBinding
import com.telleza.mantiz.R
import ui.dialog.MessageDialog
import app.rifle.BluetoothEventListener
import app.rifle.StateReceiver
import app.util.AppUtils

/**
 * Implements BluetoothEventListener so that stateReceiver can report adapter changes back to this
 * fragment.
 */
class RifleSetupFragment : Fragment(), BluetoothEventListener {
    private lateinit var binding: RifleSetupBinding
    /**
     * Set in onViewCreated from the host activity, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pairingActivity: RiflePairingSetup
    private lateinit var viewModel: PairingViewModel
    /**
     * Built with this fragment as its listener. It is registered in onViewCreated and unregistered
     * only on the success path of onBluetoothButtonClick.
     */
    private val stateReceiver = StateReceiver(this)


    /**
     * STATE_TURNING_OFF shows the same cancel icon as STATE_OFF, and states with no matching
     * branch leave the icon as it was.
     */
    override fun onAdapterStateChanged(state: Int) {
       when(state) {
           BluetoothAdapter.STATE_ON -> {
               binding.btStatus
                   .setImageResource(R.drawable.baseline_check_circle_24)
           }
           BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> {
               binding.btStatus
                   .setImageResource(R.drawable.baseline_cancel_24)
           }
           BluetoothAdapter.STATE_TURNING_ON -> {
               binding.btStatus
                   .setImageResource(R.drawable.baseline_loading_circle_24)
           }
           else -> {}
       }
        // Every state is forwarded to the view model, including states that did not change the
        // icon.
        viewModel.setStep(state)
    }

    override fun onBondStateChanged(
        device: BluetoothDevice?,
        fromState: Int,
        toState: Int
    ) {
        // Only defers to the interface's default implementation, so bond changes do not update
        // this screen.
        super<BluetoothEventListener>.onBondStateChanged(device, fromState, toState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager attaches the returned
        // root itself.
        binding = RifleSetupBinding.inflate(inflater, container, false)
        AppUtils.applyWindowInsets(binding.root)
        return binding.root
    }

    override fun onResume() {
        // Permissions are checked again on every resume, so grants made in system settings show up
        // when the user comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hasBluetoothPermissions()) {
                binding.btPermissionStatus.setImageResource(
                    R.drawable.baseline_check_circle_24
                )
                binding.btRequestPermissions.text =
                    getString(R.string.content_label_granted)
                binding.btRequestPermissions.isEnabled = false
            } else {
                binding.btPermissionStatus.setImageResource(
                    R.drawable.baseline_cancel_24
                )
            }
        } else {
            // Below S the whole Bluetooth permission row is hidden, so its request button cannot
            // be tapped on those versions.
            binding.btPermissionsDesc.visibility = View.GONE
            binding.btPermissionStatus.visibility = View.GONE
            binding.btRequestPermissions.visibility = View.GONE
        }

        // Runs on every API level and checks ACCESS_FINE_LOCATION alone.
        if (hasLocationPermission()) {
            binding.locPermissionStatus.setImageResource(
                R.drawable.baseline_check_circle_24
            )
            binding.locRequestPermissions.text =
                getString(R.string.content_label_granted)
            binding.locRequestPermissions.isEnabled = false
        } else {
            binding.locPermissionStatus.setImageResource(R.drawable.baseline_cancel_24)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so every fragment of the same activity gets the same
        // PairingViewModel instance.
        viewModel = ViewModelProvider(requireActivity()).get(PairingViewModel::class.java)
        // The host must be RiflePairingSetup.
        pairingActivity = requireActivity() as? RiflePairingSetup
            ?: throw Exception("Developer error")
        val message = binding.message
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // captured message view is not written after that.
        viewModel.getStatusMessage().observe(viewLifecycleOwner) {
            setMessageText(message, it)
        }

        // Sets only the starting icon, and a null adapter is shown as disabled. Later changes
        // arrive through onAdapterStateChanged.
        RiflePairingSetup.bluetoothAdapter()?.let {
            if (it.isEnabled) {
                binding.btStatus.setImageResource(R.drawable.baseline_check_circle_24)
            } else {
                binding.btStatus.setImageResource(R.drawable.baseline_cancel_24)
            }
        } ?: binding.btStatus.setImageResource(R.drawable.baseline_cancel_24)

        binding.cancelBtDisabled.setOnClickListener {
            onBackClick(it)
        }

        binding.continueBtDisabled.setOnClickListener {
            onBluetoothButtonClick(it)
        }

        binding.btRequestPermissions.setOnClickListener {
            onBluetoothPermissionClick(it)
        }

        binding.locRequestPermissions.setOnClickListener {
            onLocationPermissionClick(it)
        }

        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered on the host activity rather than on the fragment, so undoing it needs the
        // activity's unregisterReceiver.
        pairingActivity.registerReceiver(stateReceiver, filter)
    }

    private fun setMessageText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun onBluetoothPermissionClick(view: View) {
        // The loading icon stays until onPermissionsResult replaces it.
        binding.btPermissionStatus
            .setImageResource(R.drawable.baseline_loading_circle_24)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.BLUETOOTH),
                69
            )
        } else {
            // Requested in the order CONNECT, then SCAN, and onPermissionsResult reads
            // grantResults by that order.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                ),
                70
            )
        }
    }

    private fun onLocationPermissionClick(view: View) {
        binding.locPermissionStatus
            .setImageResource(R.drawable.baseline_loading_circle_24)
        // Both location permissions go out under code 74, and onPermissionsResult reads only
        // grantResults[0], the fine-location entry.
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            74
        )
    }

    /**
     * Gate for continuing. Bluetooth must be enabled first, and location is checked before the
     * Bluetooth permissions, so with both missing the user sees the location dialog.
     */
    private fun onBluetoothButtonClick(view: View) {
        val adapter = RiflePairingSetup.bluetoothAdapter()
        if (adapter != null && adapter.isEnabled) {
            if (!hasLocationPermission()) {
                // Passing true gives a dialog with only a dismiss button and no way to request the
                // permission again.
                showLocationPermissionDialog(true)
            } else if (!hasBluetoothPermissions()) {
                showPermissionDeniedDialog()
            } else {
                // Unregistering before showPairStepFragment stops later adapter changes from reaching
                // this fragment. Within this class, this is the only place registration is undone.
                pairingActivity.unregisterReceiver(stateReceiver)
                pairingActivity.showPairStepFragment()
            }
        } else {
            // A null adapter also ends up here and gets the Bluetooth-disabled dialog.
            val dialog = MessageDialog(requireActivity())
                .setTitle(R.string.bt_is_disabled)
                .setMessage("Please enable bluetooth before continuing")
            dialog.setPositiveButton("Dismiss") {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Matches what onBluetoothPermissionClick requests on the same API level: BLUETOOTH up to R,
     * and both CONNECT and SCAN from S on.
     */
    private fun hasBluetoothPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Handles the results of requests made with codes 69, 70 and 74. Any other code, or an empty
     * grantResults such as the system returns when a request is interrupted, changes nothing.
     */
    fun onPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty() && (requestCode == 69
                    || requestCode == 70)) {
            // For code 70, index 0 is BLUETOOTH_CONNECT and index 1 is BLUETOOTH_SCAN, in the
            // order they were requested. Code 69 asked for BLUETOOTH alone.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                (requestCode == 69 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                binding.btPermissionStatus
                    .setImageResource(R.drawable.baseline_check_circle_24)
                binding.btRequestPermissions
                    .text = getString(R.string.content_label_granted)
                binding.btRequestPermissions.isEnabled = false
            } else {
                binding.btPermissionStatus
                    .setImageResource(R.drawable.baseline_cancel_24)
                binding.btRequestPermissions
                    .text = getString(R.string.content_label_allow_padded)
                // Re-enables the button so the user can ask again from this row.
                binding.btRequestPermissions.isEnabled = true
                // The denied dialog is shown unless the system says a rationale should be shown
                // for both CONNECT and SCAN.
                if (!(ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.BLUETOOTH_CONNECT)
                            && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.BLUETOOTH_SCAN))) {
                    showPermissionDeniedDialog()
                }
            }
        } else if (grantResults.isNotEmpty() && requestCode == 74) {
            // Only ACCESS_FINE_LOCATION at index 0 decides the outcome, whatever was returned for
            // the coarse permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.locPermissionStatus.setImageResource(
                    R.drawable.baseline_check_circle_24
                )
                binding.locRequestPermissions.text =
                    getString(R.string.content_label_granted)
                binding.locRequestPermissions.isEnabled = false
            } else {
                binding.locPermissionStatus
                    .setImageResource(R.drawable.baseline_cancel_24)
                binding.locRequestPermissions
                    .text = getString(R.string.content_label_allow_padded)
                binding.locRequestPermissions.isEnabled = true
                if (!(ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                            && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION))) {
                    // Passing false gives the dialog its close button and a grant button whose
                    // action depends on a second rationale check.
                    showLocationPermissionDialog(false)
                }
            }
        }
    }

    /**
     * Shows the denial for the Bluetooth permissions, with a message that depends on the API
     * level. Its positive button either opens the app settings page or requests the permissions
     * again, depending on the rationale check below.
     */
    private fun showPermissionDeniedDialog() {
        val dialog = MessageDialog(requireActivity())
            .setTitle(R.string.content_label_perm_denied)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            dialog.setMessage(
                "Bluetooth permission not granted, please enable and grant bluetooth permissions"
            )
        } else {
            dialog.setMessage(R.string.dialog_rationale_neardev_permissions_desc)
        }
        dialog.setNegativeButton(R.string.dialog_option_close) {
            dialog.dismiss()
        }
        // Captured by the click lambdas and set before either button is created, so each lambda
        // sees the value chosen in this method.
        var openSettings = false
        // Checks BLUETOOTH up to R and BLUETOOTH_CONNECT from S on. When no rationale is
        // indicated, the button opens settings instead of re-requesting.
        if (!requireActivity().shouldShowRequestPermissionRationale(
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) Manifest.permission.BLUETOOTH else Manifest.permission.BLUETOOTH_CONNECT)) {
            openSettings = true
            dialog.setPositiveButton("Open settings") {
                onPermissionRationaleClick(openSettings, dialog, this)
            }
        } else {
            dialog.setPositiveButton("Grant") {
                onPermissionRationaleClick(openSettings, dialog, this)
            }
        }
        dialog.show()
    }

    /**
     * settings chooses between opening the app details screen and requesting the Bluetooth
     * permissions again with code 69 or 70.
     */
    private fun onPermissionRationaleClick(
        settings: Boolean,
        dialog: MessageDialog,
        fragment: RifleSetupFragment
    ) {
        // The dialog is dismissed before the settings screen starts, so it is gone when the user
        // comes back.
        if (settings) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a package URI from the fixed name given here, which is the app whose details
            // screen the settings intent opens.
            val uri = Uri.fromParts("package", "com.mantiz.android", null)
            intent.data = uri
            dialog.dismiss()
            fragment.startActivity(intent)
        } else {
            // Goes through the normal request path, so the loading icon shows and the result comes
            // back through onPermissionsResult.
            fragment.onBluetoothPermissionClick(fragment.binding.btRequestPermissions)
        }
    }

    /**
     * With missing true, called from the continue button, the dialog only informs. With missing
     * false, called after a denial, it adds a close button and an action button.
     */
    private fun showLocationPermissionDialog(missing: Boolean) {
        val dialog = MessageDialog(requireActivity())
            .setTitle(R.string.content_label_perm_denied)
            .setMessage(
                "Please grant location permissions." +
                " Mantiz will not be able to find your rifle without it"
            )
        if (missing) {
            dialog.setPositiveButton("Dismiss" ) {
                dialog.dismiss()
            }
        } else {
            var openSettings = false
            dialog.setNegativeButton(R.string.dialog_option_close) {
                dialog.dismiss()
            }
            // When no rationale is indicated, openSettings becomes true and the button sends the
            // user to app settings. Otherwise the button requests the permission again.
            if (!requireActivity().shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                openSettings = true
                dialog.setPositiveButton(
                    R.string.content_label_grant
                ) {
                    onSettingsOrGrantClick(openSettings, dialog, this)
                }
            } else {
                dialog.setPositiveButton(
                    R.string.content_label_grant
                ) {
                    onSettingsOrGrantClick(openSettings, dialog, this)
                }
            }
        }
        dialog.show()
    }

    /**
     * Like onPermissionRationaleClick, for the location permission. A repeated request reports
     * back through onPermissionsResult with code 74.
     */
    private fun onSettingsOrGrantClick(
        settings: Boolean,
        dialog: MessageDialog,
        fragment: RifleSetupFragment
    ) {
        // Same settings intent as onPermissionRationaleClick, with the dialog dismissed before the
        // activity starts.
        if (settings) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", "com.mantiz.android", null)
            intent.data = uri
            dialog.dismiss()
            fragment.startActivity(intent)
        } else {
            // Requests through the host activity with the same permissions and code 74 as
            // onLocationPermissionClick, so the result is handled the same way.
            ActivityCompat.requestPermissions(
                fragment.pairingActivity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                74
            )
        }
    }
}
