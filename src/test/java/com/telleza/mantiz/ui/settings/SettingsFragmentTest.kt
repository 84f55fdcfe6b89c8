/*
 * Checks the Settings tab for a stored player. openSettings, which AboutActivityTest also uses,
 * seeds the data store, launches the app, builds the main screen from the intent the launcher
 * started, switches to the settings tab and waits for the stored name to show. The test then
 * follows the help and About links and logs out with a rifle connected, expecting the login screen
 * in a cleared task, the rifle disconnected and all four stored credentials emptied.
 */
package com.telleza.mantiz.ui.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.UserCredentialHandler
import app.data.UserCredentials
import app.rifle.RifleLink
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telleza.mantiz.R
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.ui.general.HelpActivity
import com.telleza.mantiz.ui.general.MainActivity
import com.telleza.mantiz.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import rifle.RifleStandIn
import start.Screens

/** A stored player launches the app and taps the Settings tab; returns the main screen's controller. */
fun openSettings(stored: Map<String, String> = mapOf("username" to "Ana42")): ActivityController<MainActivity> {
    // Writes each map entry as a string preference under its own key, so callers can seed game
    // fields alongside the name.
    runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { p -> stored.forEach { p[stringPreferencesKey(it.key)] = it.value } } }
    Screens.open(Screens.launcherIntent())
    val main = Robolectric.buildActivity(MainActivity::class.java, Screens.nextStarted()).setup()
    main.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
    // Waits until the user tile shows the stored username; the tab's content loads asynchronously.
    Screens.awaitMain { main.get().findViewById<TextView>(R.id.userLargeText)?.takeIf { it.text == stored["username"] } }
    return main
}

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @Test
    fun settingsOpenHelpAndAboutAndLogoutClearsEverything() {
        val app = RifleLink.bluetoothReady()
        // The stored game id, session and channel make the logout below clear more than just the
        // name.
        val main = openSettings(mapOf("username" to "Ana42", "gameId" to "G1", "gameSession" to "S1", "pnCh" to "C1")).get()
        // Service mode is locked by default, so its tile is GONE.
        assertEquals(View.GONE, main.findViewById<View>(R.id.serviceModeTile).visibility)
        main.findViewById<View>(R.id.helpButton).performClick()
        assertEquals(HelpActivity::class.java.name, Screens.nextStarted().component!!.className)
        main.findViewById<View>(R.id.aboutTile).performClick()
        assertEquals(AboutActivity::class.java.name, Screens.nextStarted().component!!.className)

        // A connected rifle lets the test check that logout disconnects it.
        val rifle = RifleLink.connect(RifleStandIn(app, "1234"))
        main.findViewById<View>(R.id.userTile).performClick()
        // Logout asks for confirmation first, and the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()

        val login = Screens.nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Login opens in a new, cleared task, so back cannot reach the logged-out main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        RifleLink.await { rifle.connected.value?.takeIf { !it } }
        // All four stored fields, including the seeded G1, S1 and C1, must end up as empty
        // strings.
        RifleLink.await { runBlocking { UserCredentialHandler.instance!!.fetchInitialPreferences() }.takeIf { it == UserCredentials("", "", "", "") } }
    }
}
