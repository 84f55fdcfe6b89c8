package com.telleza.mantiz.data

import N0.c
import com.google.android.gms.maps.model.LatLng
import java.time.Instant
import app.data.MarkerInfo
import app.data.Player

data class Game(
    @c("id")
    val id: String,
    @c("gamemasterId")
    val gamemasterId: Int,
    @c("state")
    val state: String,
    @c("teams")
    val teams: Boolean,
    @c("startTime")
    var startTime: Instant,
    @c("durationInMinutes")
    val durationInMinutes: Int,
    @c("countdownSeconds")
    val countdownSeconds: Int,
    @c("centerSafezone")
    val centerSafezone: Boolean,
    @c("elimination")
    val elimination: Boolean,
    @c("ammo")
    var ammo: Int,
    @c("activateAtBorder")
    val activateAtBorder: Boolean,

    @c("centerLatitude")
    val centerLatitude: Double,
    @c("centerLongitude")
    val centerLongitude: Double,
    @c("minCircleDiameter")
    val minCircleDiameter: Double,
    @c("maxCircleDiameter")
    val maxCircleDiameter: Double,

    @c("pubnubChannel")
    val pubnubChannel: String,
    @c("gpsUpdateFrequency")
    val gpsUpdateFrequency: Int,
    @c("playerVisibility")
    val playerVisibility: String,

    @c("playerCount")
    var playerCount: Int,
    @c("markers")
    var markers: List<MarkerInfo>,
    @c("players")
    var players: MutableList<Player>
) {
    fun centerAsLatLng(): LatLng {
        return LatLng(centerLatitude, centerLongitude)
    }

    // Sorts by score descending, the gamemaster always last, then assigns ranks
    fun resortPlayers() {
        // Lists of zero or one player skip sorting but still get ranks below.
        if (players.size > 1) {
            players.sortWith { o1: Player, o2: Player ->
                val i1 = if (o1.playerId == gamemasterId) Int.MIN_VALUE else o1.score
                val i2 = if (o2.playerId == gamemasterId) Int.MIN_VALUE else o2.score
                i2.compareTo(i1)
            }
        }
        for (player in players) {
            // Ranks are positions after sorting. Example: scores 5 and 9 plus the gamemaster with
            // 20 give ranks 1 (9), 2 (5), 3 (gamemaster). Equal scores still get distinct ranks.
            // indexOf returns the first equal element, so players equal under equals share a rank.
            player.rank = players.indexOf(player) + 1
        }
    }
}
