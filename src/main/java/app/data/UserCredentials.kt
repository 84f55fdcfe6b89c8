/*
 * Immutable snapshot of the four stored credential strings, empty when unset.
 */
package app.data

data class UserCredentials (val userName: String, val pubCh: String, val gameId: String, val gameSession: String)
