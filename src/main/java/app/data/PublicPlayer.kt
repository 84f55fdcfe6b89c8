/*
 * Minimal player view: id, username and a team that may be null.
 */
package app.data

data class PublicPlayer(
    val playerId: Int,
    val username: String,
    val team: String?
)
