/*
 * Collects a username, which LoginViewModel validates as it is typed and then logs in. On success
 * the name is stored and MainActivity replaces this screen. Text changes go to loginDataChanged,
 * and the resulting form state shows or hides the button. A click calls login, and the observed
 * result is handled in handleLoginState.
 */
package com.telleza.mantiz.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.MainScope
import app.binding.LoginActivityBinding
import app.data.UserCredentialHandler
import app.game.GameSession
import ui.login.LoginFormState
import ui.login.LoginResult
import ui.login.LoginViewModel
import ui.login.LoginViewModelFactory
import ui.login.addAfterTextChangedListener
import com.telleza.mantiz.ui.general.MainActivity
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var binding: LoginActivityBinding
    private lateinit var userCredsHandler: UserCredentialHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Throws NullPointerException if the credential handler singleton has not been created
        // before this activity starts.
        userCredsHandler = UserCredentialHandler.instance!!

        val usernameEditText = binding.registerNameInput
        val loginButton = binding.registerBTN
        loginViewModel = ViewModelProvider(
            this,
            LoginViewModelFactory()
        )[LoginViewModel::class.java]

        loginViewModel.loginFormState.observe(this) { loginFormState ->
            updateLoginButtonVisibility(
                loginButton,
                loginFormState
            )
        }
        val activity = this
        loginViewModel.loginResult.observe(this) { loginResult -> handleLoginState(activity, loginResult) }
        loginButton.setOnClickListener { onLoginClicked(activity, usernameEditText, it) }

        usernameEditText.addAfterTextChangedListener { onUsernameChanged(activity, usernameEditText, it) }
    }

    private fun updateLoginButtonVisibility(
        loginButton: Button,
        loginFormState: LoginFormState?
    ) {
        if (loginFormState == null) {
            return
        }
        // INVISIBLE keeps the button's layout space, so the form does not shift when validity
        // changes.
        loginButton.visibility = if (loginFormState.isDataValid) View.VISIBLE else View.INVISIBLE
    }

    private fun handleLoginState(activity: LoginActivity, loginResult: LoginResult?) {
        if (loginResult == null) return
        // The error and success fields are checked separately, so a result can show a toast and
        // still continue.
        if (loginResult.error != null) activity.showToast(loginResult.error)
        if (loginResult.success == null) return
        // A success without a value only sets RESULT_CANCELED; the activity stays open.
        if (loginResult.value == null) {
            activity.setResult(Activity.RESULT_CANCELED)
        } else {
            GameSession.setUsername(loginResult.value.userName)
            setResult(Activity.RESULT_OK)

            // The username is saved in a new MainScope coroutine that is not tied to this activity
            // and is not awaited before finish.
            MainScope().launch {
                activity.userCredsHandler.updateUsername(loginResult.value.userName)
            }

            // This activity is no longer needed
            GameSession.setUsername(loginResult.value.userName)
            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the current task, so pressing back in MainActivity
            // does not return to this login screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }

    private fun onLoginClicked(activity: LoginActivity, usernameEditText: EditText, _view: View) {
        activity.loginViewModel.login(
            usernameEditText.text.toString()
        )
    }

    private fun onUsernameChanged(activity: LoginActivity, usernameEditText: EditText, _s: String) {
        activity.loginViewModel.loginDataChanged(
            usernameEditText.text.toString()
        )
    }

    /**
     * message must be a string resource id, as carried in loginResult.error.
     */
    private fun showToast(@StringRes message: Int) =  Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
}
