// Stands in for the game's server: the REST API v2 (GameApi) over in-memory games and the PubNub subscribe relay
// (long-poll) that carries its events; a run plays the game master's part through the functions below.
package server

import app.data.Player
import app.util.Thresholds
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.general.InstantSerializer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object GameServer {
    /** A got-hit or set-gps call as it arrived: the game, the player, the Authorization header and the data sent. */
    data class Report(val gameId: String, val playerId: Int, val token: String, val data: Map<String, String?>)

    private class Message(val timetoken: Long, val channel: String, val payload: JsonObject)

    private val gson = GsonBuilder().registerTypeAdapter(Instant::class.java, InstantSerializer).create()
    private val lock = Object()
    private var http: HttpServer? = null
    private val games = HashMap<String, Game>()
    private val messages = ArrayList<Message>()
    private val subscribed = ArrayList<String>() // the channels of every subscribe handshake
    private var timetoken = 17_000_000_000_000_000L
    private var nextId = 1

    val gotHits = CopyOnWriteArrayList<Report>()
    val gpsReports = CopyOnWriteArrayList<Report>()

    /** While true every API call is answered 429 (rate limited). */
    @Volatile var rateLimited = false

    val url: String get() = "http://127.0.0.1:${http!!.address.port}/"

    /** Starts the server once and points the app at it (system properties mantiz.api.url, mantiz.realtime.origin). */
    @Synchronized fun start(): String {
        if (http == null) {
            http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
                createContext("/") { ex -> ex.use { handle(it) } }
                start()
            }
            System.setProperty("mantiz.api.url", url + "api/v2/")
            System.setProperty("mantiz.realtime.origin", "127.0.0.1:${http!!.address.port}")
        }
        return url
    }

    /** Forgets every game, event and report and lifts the rate limit. */
    fun reset() = synchronized(lock) {
        games.clear(); messages.clear(); subscribed.clear(); gotHits.clear(); gpsReports.clear(); rateLimited = false
    }

    /** The game master creates a game in the lobby state, with no start time yet; the game master is its first player. */
    fun createGame(
        code: String = UUID.randomUUID().toString().take(6).uppercase(), gamemaster: String = "GameMaster",
        teams: Boolean = false, durationInMinutes: Int = 15, countdownSeconds: Int = 30, ammo: Int = 100,
        centerSafezone: Boolean = false, elimination: Boolean = false, activateAtBorder: Boolean = false,
        centerLatitude: Double = 52.0, centerLongitude: Double = 5.0,
        minCircleDiameter: Double = 0.0, maxCircleDiameter: Double = 1.0, gpsUpdateFrequency: Int = 5,
    ): Game = synchronized(lock) {
        val master = newPlayer(code, gamemaster, "")
        Game(
            code, master.id, "LOBBY", teams, Instant.now(), durationInMinutes, countdownSeconds, centerSafezone,
            elimination, ammo, activateAtBorder, centerLatitude, centerLongitude, minCircleDiameter, maxCircleDiameter,
            "game-$code", gpsUpdateFrequency, "ALL", 1, emptyList(), mutableListOf(master)
        ).with { remove("startTime") }.also { games[code] = it }
    }

    /** True once a realtime client has subscribed to the game's channel (events sent from then on reach it). */
    fun subscribed(code: String): Boolean = handshakes(code) > 0

    /** How often a realtime client has subscribed afresh to the game's channel (events sent before are not delivered). */
    fun handshakes(code: String): Int = synchronized(lock) { subscribed.count { it == games[code]?.pubnubChannel } }

    /** A copy of the game as the server holds it now. */
    fun game(code: String): Game = synchronized(lock) { gson.fromJson(gson.toJson(games.getValue(code)), Game::class.java) }

    /** A player joins [code] as the app's join call does; the answer is the new player, or null for no such game. */
    fun join(code: String, displayName: String, rifleSerial: String): Player? = synchronized(lock) {
        val game = games[code]?.takeIf { it.state == "LOBBY" } ?: return null
        newPlayer(code, displayName, rifleSerial).also {
            game.players.add(it)
            game.playerCount = game.players.size
            publish(code, "playerJoined", mapOf("playerId" to it.id, "name" to displayName, "team" to null))
        }
    }

    /** Marks the player LEFT and tells the channel. */
    fun leave(code: String, playerId: Int) = update(code, playerId) { it.copy(state = "LEFT") }
        .also { publish(code, "playerLeft", mapOf("playerId" to playerId, "team" to it.team)) }

    fun changeTeam(code: String, playerId: Int, team: String) = update(code, playerId) { it.copy(team = team) }
        .also { publish(code, "playerChangedTeam", mapOf("playerId" to playerId, "newTeam" to team)) }

    /** The game master starts the game: state PLAY, play beginning after the countdown, then gameStarting. */
    fun startGame(code: String) = setState(code, "PLAY").also { publish(code, "gameStarting") }

    fun endGame(code: String) = setState(code, "ENDED").also { publish(code, "gameEnded") }

    fun disband(code: String) = setState(code, "DISBANDED").also { publish(code, "gameDisbanded") }

    /** Tells the channel that [gotHit] was hit by [hitBy]. */
    fun hit(code: String, gotHit: Int, hitBy: Int) = publish(code, "gotHit", mapOf("gotHit" to gotHit, "hitBy" to hitBy))

    /** Sends `{"event": event, "args": args}` on the game's channel. */
    fun publish(code: String, event: String, args: Map<String, Any?>? = null) = send(code, JsonObject().apply {
        addProperty("event", event)
        if (args != null) add("args", JsonObject().apply { args.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } })
    })

    /** Sends [payload] as it is on the game's channel. */
    fun send(code: String, payload: JsonObject) = synchronized(lock) {
        messages.add(Message(++timetoken, games.getValue(code).pubnubChannel, payload))
        lock.notifyAll()
    }

    private fun newPlayer(code: String, name: String, serial: String) = (nextId++).let { id ->
        Player(id, code, id, serial, "JOINED", null, true, 0, 1, 0, 0, 0, null, null, 0, name,
            UUID.randomUUID().toString())
    }

    private fun update(code: String, playerId: Int, change: (Player) -> Player): Player = synchronized(lock) {
        val players = games.getValue(code).players
        val index = players.indexOfFirst { it.id == playerId }
        change(players[index]).also { players[index] = it }
    }

    private fun setState(code: String, state: String): Game = synchronized(lock) {
        games.getValue(code).let { game ->
            game.with {
                addProperty("state", state)
                if (state == "PLAY") add("startTime", gson.toJsonTree(Instant.now().plusSeconds(game.countdownSeconds.toLong())))
            }
        }.also { games[code] = it }
    }

    /** A copy of the game with [change] made to its JSON (a start time may be absent, which the constructor refuses). */
    private fun Game.with(change: JsonObject.() -> Unit): Game =
        gson.fromJson(gson.toJsonTree(this).asJsonObject.apply(change), Game::class.java)

    /** A reported hit counts for both players' scores and tallies. */
    private fun tally(code: String, gotHit: Int, hitBy: Int?) {
        update(code, gotHit) { it.copy(score = it.score + Thresholds.minValue, hitBy = it.hitBy + 1) }
        if (games.getValue(code).players.any { it.id == hitBy }) update(code, hitBy!!) { it.copy(score = it.score + Thresholds.maxValue, hits = it.hits + 1) }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = form(ex.requestURI.rawQuery)
        when {
            path.getOrNull(0) == "v2" && path.getOrNull(1) == "subscribe" ->
                subscribe(ex, path[3].split(','), query["tt"]?.toLongOrNull() ?: 0)
            path.getOrNull(0) == "v2" && path.getOrNull(1) == "presence" ->
                reply(ex, 200, """{"status": 200, "message": "OK", "service": "Presence"}""")
            path.take(3) == listOf("api", "v2", "games") && path.size >= 4 -> api(ex, path.drop(3))
            else -> reply(ex, 404, """{"error":"not found"}""")
        }
    }

    private fun api(ex: HttpExchange, path: List<String>) {
        if (rateLimited) return reply(ex, 429, """{"error":"too many requests"}""")
        val body = ex.requestBody.readBytes().decodeToString()
        val token = ex.requestHeaders.getFirst("Authorization") ?: ""
        val code = path[0]
        val answer: Pair<Int, String?> = synchronized(lock) {
            val game = games[code] ?: return@synchronized 404 to """{"error":"no such game"}"""
            val player = path.getOrNull(2)?.toIntOrNull()?.let { id -> game.players.firstOrNull { it.id == id } }
            when {
                path.size == 1 && ex.requestMethod == "GET" -> 200 to gson.toJson(game)
                path.size == 2 && path[1] == "join" -> {
                    val fields = form(body)
                    if (fields["displayName"].isNullOrEmpty() || fields["rifleSerial"].isNullOrEmpty())
                        400 to """{"error":"displayName and rifleSerial are required"}"""
                    else if (join(code, fields.getValue("displayName"), fields.getValue("rifleSerial")) == null)
                        409 to """{"error":"game is not open"}"""
                    else 200 to gson.toJson(games.getValue(code))
                }
                path.size != 4 || path[1] != "players" || player == null -> 404 to """{"error":"not found"}"""
                token != player.sessionToken -> 401 to """{"error":"unauthorized"}"""
                path[3] == "leave" -> leave(code, player.id).let { 204 to null }
                path[3] == "got-hit" -> Report(code, player.id, token, json(body)).let { report ->
                    tally(code, player.id, report.data["hitBy"]?.toInt()); gotHits.add(report); 204 to null
                }
                path[3] == "set-gps" -> gpsReports.add(Report(code, player.id, token, form(body))).let { 204 to null }
                else -> 404 to """{"error":"not found"}"""
            }
        }
        reply(ex, answer.first, answer.second)
    }

    /** The PubNub subscribe call: tt=0 is the handshake (the current timetoken); later calls wait for newer events. */
    private fun subscribe(ex: HttpExchange, channels: List<String>, since: Long) {
        val (next, found) = synchronized(lock) {
            if (since == 0L) subscribed.addAll(channels) else {
                var waits = 0
                while (messages.none { it.timetoken > since && it.channel in channels } && waits++ < 20) lock.wait(500)
            }
            timetoken to if (since == 0L) emptyList() else messages.filter { it.timetoken > since && it.channel in channels }
        }
        val envelope = JsonObject().apply {
            add("t", JsonObject().apply { addProperty("t", next.toString()); addProperty("r", 1) })
            add("m", JsonArray().apply {
                found.forEach { m ->
                    add(JsonObject().apply {
                        addProperty("a", "1"); addProperty("f", "0"); addProperty("i", "server"); addProperty("c", m.channel)
                        addProperty("k", ex.requestURI.rawPath.split('/')[3])
                        add("p", JsonObject().apply { addProperty("t", m.timetoken.toString()); addProperty("r", 1) })
                        add("d", m.payload)
                    })
                }
            })
        }
        reply(ex, 200, envelope.toString())
    }

    private fun json(body: String): Map<String, String?> =
        JsonParser.parseString(body).asJsonObject.entrySet().associate { (k, v) -> k to if (v.isJsonNull) null else v.asString }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(ex: HttpExchange, status: Int, body: String?) {
        val bytes = body?.toByteArray() ?: ByteArray(0)
        ex.responseHeaders.add("Content-Type", "application/json")
        try {
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        } catch (e: java.io.IOException) {
            // the client gave up waiting (an unsubscribe cancels the long poll)
        }
    }
}
