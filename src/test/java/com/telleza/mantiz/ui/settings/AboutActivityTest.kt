/*
 * Checks the About screen and the key sequence that unlocks service mode. The first test opens
 * About from the Settings tab, checks the current year, the version name and the three links, and
 * then types the ten-key sequence. It expects the unlock toast and, once Settings resumes, a
 * visible service-mode tile that opens ServiceModeActivity. The second test checks that a locked
 * service mode closes itself and how a wrong key resets progress. ServiceModeGate holds the
 * unlocked state per application, so each test starts locked.
 */
package com.telleza.mantiz.ui.settings

import android.content.Intent
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_A
import android.view.KeyEvent.KEYCODE_B
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.widget.TextView
import com.telleza.mantiz.BuildConfig
import com.telleza.mantiz.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import servicemode.ServiceModeGate
import start.Screens

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    private val sequence = intArrayOf(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
        KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_B, KEYCODE_A)

    /**
     * Sends only ACTION_DOWN events through dispatchKeyEvent, one per key, in the order given.
     */
    private fun AboutActivity.press(vararg keys: Int) = keys.forEach { dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) }

    @Test
    fun aboutShowsYearVersionLinksAndTheSequenceUnlocksServiceMode() {
        val settings = openSettings()
        settings.get().findViewById<View>(R.id.aboutTile).performClick()
        settings.pause().stop()
        val about = Screens.open(Screens.nextStarted()) as AboutActivity

        val texts = Screens.visibleTexts(about)
        // The year is read from the device calendar at test time, so the assertion follows the
        // current year.
        assertTrue(texts.toString(), texts.any { "${Calendar.getInstance().get(Calendar.YEAR)}" in it })
        assertTrue(texts.toString(), texts.any { BuildConfig.VERSION_NAME in it })
        for (link in listOf(R.id.aboutDisclaimerBTN, R.id.aboutPrivacyBTN, R.id.aboutWebsiteBTN)) {
            about.findViewById<View>(link).performClick()
            // Each of the three links starts an ACTION_VIEW intent.
            assertEquals(Intent.ACTION_VIEW, Screens.nextStarted().action)
        }

        about.press(*sequence)
        assertEquals(about.getString(R.string.service_mode_unlocked), ShadowToast.getTextOfLatestToast())
        about.finish()
        // Restarting Settings lets it re-check the gate, which is what makes the tile visible.
        settings.restart().resume()
        val tile = settings.get().findViewById<View>(R.id.serviceModeTile)
        assertEquals(View.VISIBLE, tile.visibility)
        tile.performClick()
        assertEquals(ServiceModeActivity::class.java.name, Screens.nextStarted().component!!.className)
    }

    @Test
    fun aWrongKeyRestartsTheSequenceAndServiceModeStaysShutWhileLocked() {
        val app = RuntimeEnvironment.getApplication()
        // While locked, service mode finishes itself as soon as it is created.
        assertTrue(Robolectric.buildActivity(ServiceModeActivity::class.java).create().get().isFinishing)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // UP, UP, UP and then keys 3 to 10 must not unlock: the third UP resets progress, so the
        // DOWN that follows does not continue a match from the last two UPs.
        about.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, *sequence.copyOfRange(2, 10))
        assertFalse(ServiceModeGate.isEnabled(app))
        // UP, UP, DOWN, UP and then keys 2 to 10 must unlock: the wrong UP restarts the match and
        // counts as its first key, so keys 2 to 10 complete it.
        about.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP, *sequence.copyOfRange(1, 10))
        assertTrue(ServiceModeGate.isEnabled(app))
    }
}
