package ui.login

import app.data.UserCredentials

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
    val success: LoggedInUserView? = null,
    val value: UserCredentials? = null,
    val error: Int? = null
)
