/*
 * Runs the settings screen: it shows the stored user name, opens the help, service mode and about
 * screens, and handles logout. User data goes through a shared UserCredentialHandler singleton,
 * which is created from the app DataStore the first time it is needed. Logout disconnects the GATT
 * client, writes empty strings into the stored credentials, and then starts the login screen in a
 * new, cleared task. The service mode tile's visibility is checked again each time the fragment
 * resumes.
 */
package com.telleza.mantiz.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.telleza.mantiz.R
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.ui.general.HelpActivity
import com.telleza.mantiz.ui.login.LoginActivity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import app.binding.FragmentSettingsBinding
import app.data.UserCredentialHandler
import app.rifle.RifleManager
import app.util.AppUtils

import servicemode.ServiceModeGate

import ui.dialog.MessageDialog

class SettingsFragment : Fragment() {

    /**
     * This is set in onCreateView, which always runs before onResume reads it.
     */
    private lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        AppUtils.applyWindowInsets(
            binding.root,
            with(AppUtils) { binding.root.paddingInsets() }
        )

        // This coroutine is tied to the view lifecycle, so it is cancelled if the view is
        // destroyed before the preferences load.
        viewLifecycleOwner.lifecycleScope.launch {
            // Creates the shared handler the first time only; later screens reuse the same
            // instance.
            if (UserCredentialHandler.instance == null) {
                val datastore: DataStore<Preferences> = requireActivity().applicationContext.dataStore
                UserCredentialHandler.instance = UserCredentialHandler(datastore)
            }

            binding.userLargeText.text = UserCredentialHandler.instance!!.fetchInitialPreferences().userName
        }

        binding.helpButton.setOnClickListener {
            val intent = Intent(requireActivity(), HelpActivity::class.java)
            startActivity(intent)
        }

        binding.serviceModeTile.setOnClickListener {
            val intent = Intent(requireContext(), ServiceModeActivity::class.java)
            startActivity(intent)
        }

        binding.aboutTile.setOnClickListener {
            val intent = Intent(requireContext(), AboutActivity::class.java)
            startActivity(intent)
        }

        binding.userTile.setOnClickListener {
            val messageDialog = MessageDialog(requireActivity())
                .setTitle(R.string.dialog_title_logout)
            messageDialog.setMessage(R.string.dialog_message_logout)
                .setNegativeButton(R.string.dialog_option_cancel) { _ ->
                    messageDialog.dismiss()
                }
                .setPositiveButton(R.string.dialog_option_im_sure) { _ ->
                    messageDialog.dismiss()

                    // Runs outside the fragment's lifecycle so it survives finishing the activity
                    MainScope().launch {
                        // The logout work runs in MainScope and is launched, not awaited, so the
                        // steps after it run right away.
                        RifleManager.instance.disconnectClientGatt()

                        UserCredentialHandler.instance!!.fetchInitialPreferences()
                        UserCredentialHandler.instance!!.updateUsername("")
                        UserCredentialHandler.instance!!.updateGameID("")
                        UserCredentialHandler.instance!!.updateGameSession("")
                        UserCredentialHandler.instance!!.updateGameChannel("")
                    }

                    // The login screen starts while the disconnect and the clearing of credentials
                    // may still be running.
                    val intent = Intent(requireActivity().applicationContext, LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK removes the existing activities, so
                    // pressing back cannot return to settings after logout.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    requireActivity().finish()
                }
            messageDialog.show()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so coming back from another screen picks up any change in
        // the gate.
        binding.serviceModeTile?.visibility =
            if (ServiceModeGate.isEnabled(requireContext())) View.VISIBLE else View.GONE
    }

}
