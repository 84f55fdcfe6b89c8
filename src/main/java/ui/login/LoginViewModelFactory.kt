/*
 * Builds LoginViewModel for ViewModelProvider, giving each created instance a new LoginRepository
 * backed by a new RemoteDataSource.
 */
package ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.LoginRepository
import repository.RemoteDataSource

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
class LoginViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when modelClass is LoginViewModel or one of its supertypes; any other class
        // reaches the exception below.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(
                loginRepository = LoginRepository(
                    dataSource = RemoteDataSource()
                )
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
