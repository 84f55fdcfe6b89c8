/*
 * Describes a player in a game as received in JSON, with Gson mapping each key named in
 * @SerializedName. Because Player is a data class, its generated equals, hashCode, copy and
 * toString cover only the constructor properties. The map marker and isInitialized therefore play
 * no part in them. The companion factory builds a player from just an id, a name, a game and a
 * team.
 */
package app.data

import com.google.android.gms.maps.model.Marker
import com.google.gson.annotations.SerializedName

data class Player(
    @SerializedName("id") val id: Int,
    @SerializedName("gameId") val gameId: String,
    @SerializedName("userId") private val userId: Int,
    @SerializedName("rifleSerial") val rifleSerial: String,
    @SerializedName("state") val state: String,
    @SerializedName("team") var team: String?,
    @SerializedName("active") var active: Boolean,
    @SerializedName("score") var score: Int,
    @SerializedName("rank") var rank: Int,
    @SerializedName("hits") val hits: Int,
    @SerializedName("hitBy") var hitBy: Int,
    @SerializedName("assists") private val assists: Int,
    @SerializedName("latitude") private val latitude: Double?,
    @SerializedName("longitude") private val longitude: Double?,
    @SerializedName("teamHits") private val teamHits: Int,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("sessionToken") val sessionToken: String
) {

    var marker: Marker? = null
    var isInitialized = true

    companion object PlayerFactory {
        /**
         * Every field the caller doesn't pass gets a fixed starting value: userId -1, state
         * JOINED, rank 1, zero counts, inactive, no location and a blank session token.
         */
        fun create(id: Int,
                   name: String,
                   gameId : String,
                   initTeam: String?): Player {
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
