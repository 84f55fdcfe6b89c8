/*
 * Keeps one PubNub connection for a game and turns its JSON messages into typed callbacks. The
 * constructor builds the client and attaches a status listener and a message listener. The status
 * listener tracks whether the link is down and reports unexpected drops. The message listener
 * reads each object message's "event" name and "args" object, checks that the needed keys are
 * present, and calls the matching callback if one is set. Callers subscribe to channels by name,
 * and the companion object can hold one shared instance for other parts of the app to reach.
 */
package app.game

import app.data.PublicPlayer
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.retry.RetryConfiguration
import com.pubnub.api.v2.PNConfiguration
import com.pubnub.api.v2.callbacks.EventListener
import com.pubnub.api.v2.callbacks.StatusListener
import com.pubnub.api.v2.subscriptions.Subscription
import com.pubnub.api.v2.subscriptions.SubscriptionOptions

/**
 * Manages the PubNub connection.
 */
class GameRealtimeClient(uid: String) {
    private val userId = uid
    private val config: PNConfiguration
    private val pubNub: PubNub
    /**
     * Channel names in the order they were subscribed; unsubscribe removes one matching entry.
     */
    private val channels = mutableListOf<String>()
    /**
     * Live subscription per channel name, kept so that unsubscribe can stop the right one.
     */
    private val subscriptions = HashMap<String, Subscription>()

    /**
     * The event callbacks below are all null until set, and an event whose callback is null is
     * dropped.
     */
    private var onPlayerJoined: ((PublicPlayer) -> Unit)? = null
    private var onPlayerLeft: ((PublicPlayer) -> Unit)? = null
    private var onActivated: ((Int) -> Unit)? = null
    private var onGameStarting: (() -> Unit)? = null
    private var onGameDisbanded: (() -> Unit)? = null
    private var onGameEnded: (() -> Unit)? = null
    private var onPlayerTeamChanged: ((Int, String) -> Unit)? = null
    private var onReplayingGame: ((Array<String>) -> Unit)? = null

    /**
     * Unlike the private callbacks above, these three are assigned directly rather than through
     * setters.
     */
    var onGotHit: ((Int, Int) -> Unit)? = null
    var onGotAssist: ((Int, Int) -> Unit)? = null
    var onUnexpectedDisconnect: (() -> Unit)? = null

    /**
     * True after a disconnect status and false again after a connect status; updated only by the
     * status listener.
     */
    private var disconnected = false

    companion object {
        /**
         * Shared client held for the process; setInstance(null) clears it, and getInstance returns
         * null until one is set.
         */
        private var instance: GameRealtimeClient? = null

        fun setInstance(client: GameRealtimeClient?) {
            instance = client
        }

        fun getInstance() = instance
    }

    fun reconnect() {
        // Asks the PubNub client to connect again; the status listener sets disconnected back to
        // false once a connected status arrives.
        pubNub.reconnect()
    }

    init {
        config = PNConfiguration.builder(
            UserId(userId),
            "YOUR_PUBNUB_SUBSCRIBE_KEY")
            .let {
                it.logVerbosity = PNLogVerbosity.NONE
                // Failed connection attempts are retried by PubNub on a linear retry policy.
                it.retryConfiguration = RetryConfiguration.Linear(3)
                // If this system property is set, its value replaces the PubNub origin host, and
                // the connection then runs without TLS.
                System.getProperty("mantiz.realtime.origin")?.let { origin -> it.origin = origin; it.secure = false }
                it
            }.build()
        pubNub = PubNub.create(config)
        pubNub.addListener(object : StatusListener {
            override fun status(pubnub: PubNub, status: PNStatus) {
                when (status.category) {
                    // An unexpected disconnect is the only status that reaches a caller, through
                    // onUnexpectedDisconnect; all other categories are ignored.
                    PNStatusCategory.PNUnexpectedDisconnectCategory -> {
                        disconnected = true
                        onUnexpectedDisconnect?.let { it() }
                    }

                    PNStatusCategory.PNDisconnectedCategory -> {
                        disconnected = true
                    }

                    PNStatusCategory.PNConnectedCategory -> {
                        disconnected = false
                    }
                    else -> {}
                }
            }
        })
        pubNub.addListener(object : EventListener {
            override fun message(pubnub: PubNub, result: PNMessageResult) {
                // Only JSON object messages are read; strings, arrays and primitives are dropped.
                if (!result.message.isJsonObject)
                    return

                val jObj = result.message.asJsonObject

                val event = jObj.get("event")
                // args is null when the key is missing or is not an object, and every event that
                // needs args checks for that first.
                val args =
                    if (jObj.has("args") && jObj.get("args").isJsonObject)
                        jObj.get("args").asJsonObject
                    else null

                // Event names not listed below fall through the when and are ignored.
                event.asString?.let { evName ->
                    when (evName) {
                        "playerJoined" -> {
                            if (args != null && args.has("playerId") && args.has("name")) {
                                val playerId = args.get("playerId").asInt
                                val name = args.get("name").asString
                                // A team given as JSON null is handled the same as a missing one,
                                // so the player gets a null team.
                                val team = if (args.has("team") && !args.get("team").isJsonNull)
                                    args.get("team").asString else null
                                onPlayerJoined?.let {
                                    it(PublicPlayer(playerId, name, team))
                                }
                            }
                        }
                        "playerLeft" -> {
                            if (args != null && args.has("playerId")) {
                                val playerId = args.get("playerId").asInt
                                val team = if (args.has("team") && !args.get("team").isJsonNull)
                                    args.get("team").asString else null

                                onPlayerLeft?.let {
                                    // The message carries no name, so the PublicPlayer holds this
                                    // fixed text as its name.
                                    it(PublicPlayer(playerId, "FROM_EVENT", team))
                                }
                            }
                        }
                        "playerChangedTeam" -> {
                            if (args != null && args.has("playerId") && args.has("newTeam")) {
                                onPlayerTeamChanged?.let {
                                    val playerId = args.get("playerId").asInt
                                    val newTeam = args.get("newTeam").asString

                                    it(playerId, newTeam)
                                }
                            }
                        }
                        "gotHit" -> {
                            // gotHit is the id of the player who was hit and hitBy the id of the
                            // shooter, so args {"gotHit":4,"hitBy":7} calls onGotHit(4, 7).
                            if (args != null && args.has("gotHit") && args.has("hitBy")) {
                                onGotHit?.let {
                                    val gotHit = args.get("gotHit").asInt
                                    val hitBy = args.get("hitBy").asInt

                                    it(gotHit, hitBy)
                                }
                            }
                        }
                        "gotAssist" -> {
                            // Uses the same keys as gotHit but reports through onGotAssist
                            // instead.
                            if (args != null && args.has("gotHit") && args.has("hitBy")) {
                                onGotAssist?.let {
                                    val gotHit = args.get("gotHit").asInt
                                    val hitBy = args.get("hitBy").asInt

                                    it(gotHit, hitBy)
                                }
                            }
                        }
                        "gameDisbanded" -> {
                            onGameDisbanded?.let { it() }
                        }
                        "gameEnded" -> {
                            onGameEnded?.let { it() }
                        }
                        "gameStarting" -> {
                            onGameStarting?.let { it() }
                        }
                        "replayingGame" -> {
                            // The array is always in the order [newGameId, gamehostName].
                            if (args != null && onReplayingGame != null && args.has("newGameId") && args.has("gamehostName")) {
                                onReplayingGame?.let {
                                    it(arrayOf(
                                        args.get("newGameId").asString,
                                        args.get("gamehostName").asString))
                                }
                            }
                        }
                        "activated" -> {
                            if (args != null && args.has("playerId")) {
                                onActivated?.let { it(args.get("playerId").asInt) }
                            }
                        }
                        "markerAdded" -> {
                            // markers are not handled
                        }
                    }
                }
            }
        })
    }

    /**
     * Each setter replaces any earlier callback, and passing null stops that event from being
     * delivered; the event string is not read.
     */
    fun setOnGameDisbanded(event: String, callback: (() -> Unit)?) {
        onGameDisbanded = callback
    }

    fun setOnGameEnded(event: String, callback: (() -> Unit)?) {
        onGameEnded = callback
    }

    fun setOnGameStarting(event: String, callback: (() -> Unit)?) {
        onGameStarting = callback
    }

    fun setOnPlayerTeamChanged(event: String, callback: ((Int, String) -> Unit)?) {
        onPlayerTeamChanged = callback
    }

    fun setOnPlayerJoined(event: String, callback: ((PublicPlayer) -> Unit)?) {
        onPlayerJoined = callback
    }

    fun setOnPlayerLeft(event: String, callback: ((PublicPlayer) -> Unit)?) {
        onPlayerLeft = callback
    }

    fun subscribe(ch: String) {
        // Presence events are requested along with messages on the channel.
        val subscription = pubNub
            .channel(ch)
            .subscription(SubscriptionOptions.receivePresenceEvents())
        subscription.subscribe()
        // Subscribing to the same name again puts the new subscription in place of the old map
        // entry.
        subscriptions[ch] = subscription
        channels.add(ch)
    }

    fun unsubscribe(ch: String) {
        // Only channels with a stored subscription are unsubscribed from PubNub; the name is
        // removed from the list in every case.
        if (subscriptions[ch] != null) {
            subscriptions[ch]?.unsubscribe()
            subscriptions.remove(ch)
        }
        channels.remove(ch)
    }
}
