/*
 * Declares the Retrofit endpoints of the game server, used by GameSession with its base URL and
 * Gson converter. Joining is sent as a form with no Authorization header, and every later call
 * passes the session token in that header. Each method suspends and returns a Retrofit Response,
 * so callers read the status code and body and are not thrown an HTTP error.
 */
package app.game

import com.telleza.mantiz.data.Game
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface GameApi {
    /**
     * The join call identifies the player only by app version, rifle serial, display name and
     * rifle firmware and Bluetooth versions, so it can be made before any token exists.
     */
    @FormUrlEncoded
    @POST("games/{gameId}/join")
    suspend fun joinGame(@Path("gameId") gameId: String,
                       @Field("appVersion") appVersion: String,
                       @Field("rifleSerial") rifleSerial: String,
                       @Field("displayName") displayName: String,
                       @Field("rifleFirmwareVersion") rifleFirmwareVersion: String,
                       @Field("rifleBluetoothVersion") rifleBluetoothVersion: String): Response<Game>

    @POST("games/{gameId}/players/{playerId}/leave")
    suspend fun leaveGame(@Header("Authorization") authToken: String,
                          @Path("gameId") gameId: String, @Path("playerId") playerId: Int): Response<Unit>

    /**
     * The body is turned into JSON by the converter the caller's Retrofit instance was built with.
     */
    @POST("games/{gameId}/players/{playerId}/got-hit")
    suspend fun gotHit(@Header("Authorization") authToken: String,
                       @Path("gameId") gameId: String, @Path("playerId") playerId: Int,
                       @Body data: GotHitRequestData): Response<Unit>

    /**
     * Coordinates go as form fields in decimal degrees, taken unchanged from the caller's values.
     */
    @FormUrlEncoded
    @POST("games/{gameId}/players/{playerId}/set-gps")
    suspend fun setGps(@Header("Authorization") authToken: String,
                       @Path("gameId") gameId: String, @Path("playerId") playerId: Int,
                       @Field("latitude") latitude: Double, @Field("longitude") longitude: Double): Response<Unit>

    /**
     * Returns the game as the Game model, which GameSession.findMyPlayer then searches for the
     * local player.
     */
    @GET("games/{gameId}")
    suspend fun getGame (@Header("Authorization") authToken: String, @Path("gameId") gameId: String): Response<Game>
}
