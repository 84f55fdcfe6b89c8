package app.data

/**
 * Generated equality uses only constructor fields, so marker and isInitialized are ignored;
 * changing team, active, score, rank or hitBy changes the hash.
 */
data class Player(
    @N0.c("id") val id: Int,
    @N0.c("gameId") val gameId: String,
    @N0.c("userId") private val userId: Int,
    @N0.c("rifleSerial") val rifleSerial: String,
    @N0.c("state") val state: String,
    @N0.c("team") var team: String?,
    @N0.c("active") var active: Boolean,
    @N0.c("score") var score: Int,
    @N0.c("rank") var rank: Int,
    @N0.c("hits") val hits: Int,
    @N0.c("hitBy") var hitBy: Int,
    @N0.c("assists") private val assists: Int,
    @N0.c("latitude") private val latitude: Double?,
    @N0.c("longitude") private val longitude: Double?,
    @N0.c("teamHits") private val teamHits: Int,
    @N0.c("displayName") val displayName: String,
    @N0.c("sessionToken") val sessionToken: String
) {

    var marker: Z.f_2? = null
    var isInitialized = true

    companion object PlayerFactory {
        fun create(id: Int,
                   name: String,
                   gameId : String,
                   initTeam: String?): Player {
            // Starts with no position, zero counters, rank 1 and state JOINED.
            return Player(
                id = id,
                gameId = gameId,
                userId = -1,
                rifleSerial = "rifleSerial",
                state = "JOINED",
                team = initTeam,
                active = false,
                score = 0,
                rank = 1,
                hits = 0,
                hitBy = 0,
                assists = 0,
                latitude = null,
                longitude = null,
                teamHits = 0,
                displayName = name,
                sessionToken = ""
            )
        }
    }
}
