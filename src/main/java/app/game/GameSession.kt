/*
 * Holds the one game session in the app: the session token, game and player ids, user name and
 * rifle details, and the REST calls that need them. Each call reads the stored fields when it
 * runs, so setSessionId, setUsername and setDeviceInfo should come before joinGame, and
 * setGameAndPlayer before leaveGame, reportGotHit and sendGpsPosition. The GameApi client is built
 * lazily and built again whenever the API URL system property changes.
 */
package app.game

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.telleza.mantiz.BuildConfig
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.general.InstantSerializer
import java.time.Instant
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GameSession {

    /**
     * Only the part of the version name before the first hyphen is reported, after the "Android_"
     * prefix.
     */
    private val appVersion = "Android_" + if (BuildConfig.VERSION_NAME.contains("-"))
        BuildConfig.VERSION_NAME.split("-")[0] else BuildConfig.VERSION_NAME

    private var gameId = ""
    private var authorizationToken = ""
    /**
     * -1 means no player has been set through setGameAndPlayer yet.
     */
    private var playerId = -1
    private var firmwareVersion = ""
    private var sessionId = ""
    private var username = ""
    private var serial = "MZGXXXXX"
    private var rifleFirmwareVersion = "vX.X.X"
    private var bluetoothVersion = "vX.X.X"

    // The base URL is a setting read at run time; the API is built again only when it changes.
    private var apiUrl = ""
    /**
     * Each read builds a new Retrofit instance; it is read only when gameApi sees a changed URL.
     * Gson reads untyped numbers as Long, or as Double when they have a fraction.
     */
    private val retrofit: Retrofit get() = Retrofit.Builder()
        .baseUrl(apiUrl)
        .addConverterFactory(GsonConverterFactory.create(
            GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapter(Instant::class.java, InstantSerializer)
                .create()))
        .validateEagerly(false)
        .build()

    private lateinit var api: GameApi
    private val gameApi: GameApi get() {
        val url = System.getProperty("mantiz.api.url", "https://api.example/api/v2/")
        // apiUrl starts empty, so the first call always builds the API; later calls reuse it until
        // the property value changes.
        if (url != apiUrl) {
            apiUrl = url
            api = retrofit.create(GameApi::class.java)
        }
        return api
    }

    /**
     * The Authorization header value is the session id exactly as set, with no scheme prefix
     * added.
     */
    private fun authorizationToken() = sessionId

    fun getPlayerId() = playerId

    fun getGameId() = gameId

    /**
     * A player counts as this one only if both display name and rifle serial match; otherwise the
     * result is null.
     */
    fun findMyPlayer(game: Game) = game.players.firstOrNull {
        it.displayName == username && it.rifleSerial == serial
    }

    fun getSessionId() = sessionId

    @Throws
    suspend fun fetchGame(gameId: String) = gameApi.getGame(authorizationToken(), gameId)

    @Throws
    suspend fun joinGame(gameId: String) = gameApi.joinGame(
        gameId, appVersion, serial, username, rifleFirmwareVersion, bluetoothVersion)

    @Throws
    suspend fun leaveGame(gameId: String? = null, playerId: Int = this.playerId) =
        gameApi.leaveGame(authorizationToken(), gameId ?: this.gameId, playerId)

    @Throws
    suspend fun reportGotHit(hitBy: Int?, isAssist: Boolean) = gameApi.gotHit(
        authorizationToken(), gameId, playerId, GotHitRequestData(hitBy, isAssist))

    fun setGameAndPlayer(gameId: String, playerId: Int) {
        this.gameId = gameId
        this.playerId = playerId
    }

    @Throws
    suspend fun sendGpsPosition(latLng: LatLng) = gameApi.setGps(
        authorizationToken(), gameId, playerId, latLng.latitude, latLng.longitude)

    fun setDeviceInfo(serial: String, firmwareVersion: String, bluetoothVersion: String) {
        this.serial = serial
        this.rifleFirmwareVersion = firmwareVersion
        this.bluetoothVersion = bluetoothVersion
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    fun setUsername(username: String) {
        this.username = username
    }
}
