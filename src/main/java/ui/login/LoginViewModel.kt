/*
 * Holds login screen state as two LiveData streams: form validity, set synchronously by
 * loginDataChanged, and the outcome of login. login registers the username in viewModelScope, so
 * the work is cancelled along with the ViewModel.
 */
package ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telleza.mantiz.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.LoginRepository
import repository.RepositoryResult

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    fun login(username: String): Job {
        // can be launched in a separate asynchronous job
        return viewModelScope.launch {
            val result = loginRepository.register(username)

            if (result is RepositoryResult.Success) {
                // On success both the display view and the UserCredentials are kept; every
                // non-Success result maps to the same register_failed message.
                _loginResult.value = LoginResult(LoggedInUserView(displayName = result.data.userName), value = result.data)
            } else {
                _loginResult.value = LoginResult(error = R.string.register_failed)
            }
        }
    }

    fun loginDataChanged(username: String) {
        if (!isUserNameValid(username)) {
            _loginForm.value = LoginFormState(usernameError = R.string.invalid_username)
        } else {
            _loginForm.value = LoginFormState(isDataValid = true)
        }
    }

    // A username is 2 to 16 letters or digits
    private fun isUserNameValid(username: String): Boolean {
        // matches requires the whole string to fit, so "ab" passes while "a" or "ab_1" fails.
        return Regex("([a-zA-Z0-9]){2,16}").matches(username)
    }
}
