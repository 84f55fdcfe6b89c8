/*
 * Startup activity that loads sounds, then reads the stored user preferences and opens either
 * MainActivity or LoginActivity. A non-empty stored username counts as logged in, and its username
 * and session id are copied into GameSession before MainActivity starts.
 */
package com.telleza.mantiz

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.util.SoundManager
import com.telleza.mantiz.ui.general.MainActivity
import com.telleza.mantiz.ui.login.LoginActivity
import kotlinx.coroutines.launch
import app.data.UserCredentialHandler
import app.game.GameSession

class LaunchWrapper : AppCompatActivity() {

    /**
     * Assigned inside the coroutine, not in onCreate itself, so reading it before that coroutine
     * has run throws UninitializedPropertyAccessException; the same instance is also published as
     * the shared UserCredentialHandler.instance.
     */
    lateinit var userCredsHandler: UserCredentialHandler
    private val TAG = "Mntz.LaunchWrapper"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applicationContext.let { context ->

            // Initialize SoundManager
            SoundManager.init(context)
            SoundManager.loadSounds()

            // lifecycleScope ties the preference read and navigation to this activity, so they are
            // cancelled if it is destroyed first.
            lifecycleScope.launch {
                // Construct the appropriate Intent for the Next Activity
                userCredsHandler = UserCredentialHandler(this@LaunchWrapper.dataStore)
                UserCredentialHandler.instance = userCredsHandler
                val prefs = userCredsHandler.fetchInitialPreferences()

                // An empty stored username routes to login.
                if (prefs.userName != "") {
                    GameSession.setUsername(prefs.userName)
                    GameSession.setSessionId(prefs.gameSession)
                    val intent = Intent(this@LaunchWrapper, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return to
                    // this launcher activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
                else {
                    val intent = Intent(this@LaunchWrapper, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }

            }
        }
    }
}
