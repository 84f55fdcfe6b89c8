package ui.login

/**
 * User details shown after a successful register.
 */
data class LoggedInUserView(val displayName: String)
