/*
 * Checks the login screen as the launcher reaches it with no stored name, and how the register
 * button gates names. Each test clears the data store first, so the launcher routes to login and
 * the test builds that login intent under a controller to drive its lifecycle. A successful
 * register must store the name, set it on GameSession and start the main screen in a cleared task,
 * after which the launcher goes straight to the main screen.
 */
package com.telleza.mantiz.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.datastore.preferences.core.edit
import app.data.UserCredentialHandler
import app.game.GameSession
import com.telleza.mantiz.R
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.ui.general.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.Screens

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so each access returns the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noStoredName() { runBlocking { app.dataStore.edit { it.clear() } } }

    /** The login screen as the launcher reaches it for a new user. */
    private fun loginFromLauncher(): ActivityController<LoginActivity> {
        Screens.open(Screens.launcherIntent())
        // Screens.nextStarted is the intent the launcher started for login; building the activity
        // from it under a controller lets the test pause, stop and destroy it later.
        return Robolectric.buildActivity(LoginActivity::class.java, Screens.nextStarted()).setup()
    }

    @Test
    fun registerStoresTheNameAndOpensTheMainScreen() {
        val login = loginFromLauncher()
        login.get().findViewById<EditText>(R.id.registerNameInput).setText("Ana42")
        login.get().findViewById<View>(R.id.registerBTN).performClick()
        login.pause().stop().destroy()  // what the system does with the finished login screen

        val main = Screens.nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The main screen starts in a new, cleared task, so back cannot return to the login
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        // The name is written asynchronously, so this waits until the store reads back "Ana42".
        Screens.awaitMain { runBlocking { UserCredentialHandler.instance!!.fetchInitialPreferences() }.userName.takeIf { it == "Ana42" } }
        // Reads GameSession's private username field by reflection, because the test checks the
        // value held in memory as well as the stored one.
        assertEquals("Ana42", GameSession::class.java.getDeclaredField("username").apply { isAccessible = true }.get(GameSession))

        // With the name now stored, the launcher routes to the main screen instead of login.
        Screens.open(Screens.launcherIntent())
        assertEquals(MainActivity::class.java.name, Screens.nextStarted().component!!.className)
    }

    @Test
    fun onlyTwoToSixteenLettersOrDigitsShowTheButton() {
        val login = loginFromLauncher().get()
        val input = login.findViewById<EditText>(R.id.registerNameInput)
        val button = login.findViewById<View>(R.id.registerBTN)
        // The button shows only for 2 to 16 letters or digits: "Ab" has 2 and 16 characters pass,
        // while 1 character, 17 characters and "Ana!" with a symbol do not.
        for ((name, shown) in listOf("Ab" to true, "A" to false, "A234567890123456" to true,
                "A2345678901234567" to false, "Ana!" to false)) {
            input.setText(name)
            // A rejected name makes the button INVISIBLE, not GONE.
            assertEquals(name, if (shown) View.VISIBLE else View.INVISIBLE, button.visibility)
        }
        // The last name set was "Ana!", and performClick fires even on an invisible view.
        button.performClick()  // a register that fails stays on the login screen
        Screens.awaitMain { ShadowToast.getTextOfLatestToast() }
        assertEquals(app.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast())
        // No screen was started after the failed register.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
