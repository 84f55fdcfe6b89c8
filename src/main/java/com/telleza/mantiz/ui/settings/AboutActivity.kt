package com.telleza.mantiz.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityAboutBinding
import servicemode.ServiceModeGate
import com.telleza.mantiz.BuildConfig
import com.telleza.mantiz.R
import java.util.Calendar

/**
 * Displays application identification details and informational links.
 *
 * This screen provides the copyright, version number, legal notice, privacy policy, official
 * Mantiz product website, and the hidden Service Mode button-sequence entry mechanism.
 */
class AboutActivity : AppCompatActivity() {

    /** Binding to the activity's view elements. */
    private lateinit var binding : ActivityAboutBinding

    /** Current position within the hidden Service Mode sequence. */
    private var unlockStep: Int = 0

    /**
     * Key sequence that unlocks Service Mode:
     *
     *     Up, Up, Down, Down, Left, Right, Left, Right, B, A
     */
    private val unlockSequence = intArrayOf(
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_B,
        KeyEvent.KEYCODE_A,
    )

    /**
     * Opens the legal disclaimer in the configured external viewer.
     * @param view Disclaimer button; the value will be ignored.
     */
    private fun openDisclaimer(view: View) {
        val uri: Uri = Uri.parse("https://vendor.example/legal/disclaimer")
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)

        startActivity(intent)
    }

    /**
     * Opens the privacy policy in the configured external viewer.
     * @param view Privacy policy button; the value will be ignored.
     */
    private fun openPrivacyPolicy(view: View) {
        val uri: Uri = Uri.parse("https://vendor.example/legal/privacy")
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)

        startActivity(intent)
    }

    /**
     * Opens the official Mantiz product page in the configured external viewer.
     * @param view Website button; the value will be ignored.
     */
    private fun openProductPage(view: View) {
        val uri: Uri = Uri.parse("https://vendor.example/products/mantiz")
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)

        startActivity(intent)
    }

    /**
     * Inflates the layout, wires the link buttons and fills in the copyright and version labels.
     * @param savedInstanceState Saved state passed on to the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutBinding.inflate(layoutInflater)

        binding.aboutDisclaimerBTN.setOnClickListener { openDisclaimer(it) }
        binding.aboutPrivacyBTN.setOnClickListener { openPrivacyPolicy(it) }
        binding.aboutWebsiteBTN.setOnClickListener { openProductPage(it) }
        // The year comes from the device clock when the screen is created, so it does not change
        // while the screen stays open.
        binding.aboutCopyrightLBL.text = getString(
            R.string.content_label_copyright,
            Calendar.getInstance().get(Calendar.YEAR)
        )
        // Same version as the app information panel in ServiceModeActivity, both from BuildConfig.
        binding.aboutVersionLBL.text = "Mantiz %s".format(BuildConfig.VERSION_NAME)

        setContentView(binding.root)
    }

    /**
     * Responds to each hardware button press made, tracking progress through the unlock sequence.
     * @param keyCode Key identification code defined by the Android framework.
     * @param event Key-press event that routed the unique key code to this activity.
     * @return Always returns the default behaviour with super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // unlockStep is always within 0 until unlockSequence.size here, because it is reset to 0
        // as soon as it reaches the size.
        if (keyCode == unlockSequence[unlockStep]) {
            unlockStep++
            if (unlockStep == unlockSequence.size) {
                ServiceModeGate.unlock(this)
                Toast.makeText(this, R.string.service_mode_unlocked, Toast.LENGTH_SHORT).show()
                // Resetting after a success keeps the index in range, and the next press starts a
                // fresh attempt.
                unlockStep = 0
            }
        } else {
            // A mismatching key may still start a new attempt.
            unlockStep = if (keyCode == unlockSequence.first()) 1 else 0
        }
        // Keys are never consumed, so every press of the sequence still gets its default handling.
        return super.onKeyDown(keyCode, event)
    }
}
