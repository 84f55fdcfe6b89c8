/*
 * Gson model of one game, with each property bound to a JSON key by @SerializedName. It holds the
 * settings, the play-area center and circle diameters, markers and players. The var properties
 * (start time, ammo, player count, markers, players) can be changed after parsing. resortPlayers
 * reorders the players list in place and rewrites each player's rank, so call it after scores
 * change.
 */
package com.telleza.mantiz.data

import com.google.gson.annotations.SerializedName
import com.google.android.gms.maps.model.LatLng
import java.time.Instant
import app.data.MarkerInfo
import app.data.Player

data class Game(
    @SerializedName("id")
    val id: String,
    @SerializedName("gamemasterId")
    val gamemasterId: Int,
    @SerializedName("state")
    val state: String,
    @SerializedName("teams")
    val teams: Boolean,
    @SerializedName("startTime")
    var startTime: Instant,
    @SerializedName("durationInMinutes")
    val durationInMinutes: Int,
    @SerializedName("countdownSeconds")
    val countdownSeconds: Int,
    @SerializedName("centerSafezone")
    val centerSafezone: Boolean,
    @SerializedName("elimination")
    val elimination: Boolean,
    @SerializedName("ammo")
    var ammo: Int,
    @SerializedName("activateAtBorder")
    val activateAtBorder: Boolean,

    @SerializedName("centerLatitude")
    val centerLatitude: Double,
    @SerializedName("centerLongitude")
    val centerLongitude: Double,
    @SerializedName("minCircleDiameter")
    val minCircleDiameter: Double,
    @SerializedName("maxCircleDiameter")
    val maxCircleDiameter: Double,

    @SerializedName("pubnubChannel")
    val pubnubChannel: String,
    @SerializedName("gpsUpdateFrequency")
    val gpsUpdateFrequency: Int,
    @SerializedName("playerVisibility")
    val playerVisibility: String,

    @SerializedName("playerCount")
    var playerCount: Int,
    @SerializedName("markers")
    var markers: List<MarkerInfo>,
    @SerializedName("players")
    var players: MutableList<Player>
) {
    /**
     * Packs the two center coordinates into a Maps LatLng.
     */
    fun centerAsLatLng(): LatLng {
        return LatLng(centerLatitude, centerLongitude)
    }

    // Sorts by score descending, the gamemaster always last, then assigns ranks
    fun resortPlayers() {
        // An empty list or a single player needs no sort, but the loop below still sets ranks, so
        // a lone player gets rank 1.
        if (players.size > 1) {
            players.sortWith { o1: Player, o2: Player ->
                val score1 = if (o1.id == gamemasterId) Int.MIN_VALUE else o1.score
                val score2 = if (o2.id == gamemasterId) Int.MIN_VALUE else o2.score
                // Comparing the second score to the first gives descending order, and sortWith is
                // stable, so tied scores keep their earlier order.
                score2.compareTo(score1)
            }
        }
        for (player in players) {
            // Rank is the 1-based position after sorting, so the example above gives B 1, A 2,
            // gamemaster 3.
            player.rank = players.indexOf(player) + 1
        }
    }
}
