/*
 * Checks which screen the launcher entry opens, based on whether a username is stored in the app's
 * preferences DataStore. A @Before step clears the store so each test starts from no stored
 * values, and only the second test writes a name.
 */
package com.telleza.mantiz

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.telleza.mantiz.ui.general.MainActivity
import com.telleza.mantiz.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Screens

@RunWith(RobolectricTestRunner::class)
class LaunchWrapperTest {

    @Before
    fun noStoredValues() = runBlocking<Unit> {
        // Without this, a name written by one test could carry into the next and send it to the
        // main screen.
        RuntimeEnvironment.getApplication().dataStore.edit { it.clear() }
    }

    @Test
    fun withoutStoredNameTheLoginScreenOpens() {
        Screens.open(Screens.launcherIntent())
        assertEquals(LoginActivity::class.java.name, Screens.nextStarted().component!!.className)
    }

    @Test
    fun withStoredNameTheMainScreenOpens() {
        runBlocking {
            // The key has to match the one the launch logic reads, otherwise the login screen
            // would open instead.
            RuntimeEnvironment.getApplication().dataStore.edit { it[stringPreferencesKey("username")] = "Ana42" }
        }
        Screens.open(Screens.launcherIntent())
        assertEquals(MainActivity::class.java.name, Screens.nextStarted().component!!.className)
    }
}
