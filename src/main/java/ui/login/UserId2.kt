package ui.login

/**
 * User details shown after a successful register.
 */
data class UserId2(val displayName: String)
