package com.telleza.mantiz.ui.lobby

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.recyclerview.widget.RecyclerView
import app.data.PublicPlayer
import app.data.UserCredentialHandler
import app.game.GameRealtimeClient
import app.game.GameSession
import app.rifle.RifleLink
import app.rifle.RifleManager
import com.google.gson.GsonBuilder
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.general.InstantSerializer
import com.telleza.mantiz.ui.game.GameActivity
import com.telleza.mantiz.ui.qr.QrScannerActivity
import java.time.Instant
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import rifle.RifleStandIn
import server.GameServer
import start.Screens

/** Joining a game: the home join tile, the scanner's typed code, the lobby, against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class JoinGameTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun serverUp() {
        // Clears the data store so that no stored game id from an earlier test marks a join as a
        // rejoin, as aStoredGameIdMarksTheScannedLinkAsRejoin shows it would.
        runBlocking { app.dataStore.edit { it.clear() } }
        GameServer.start()
        GameServer.reset()
    }

    /** The main screen of the player "Ana42" with the rifle MZG1234 linked, as the app reaches it. */
    private fun home(): Activity {
        runBlocking { app.dataStore.edit { it[stringPreferencesKey("username")] = "Ana42" } }
        RifleLink.bluetoothReady()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        Screens.open(Screens.launcherIntent())
        val main = Screens.open(Screens.nextStarted())
        RifleManager.instance.startScanAndConnect(RifleStandIn(app, "1234").name, MainScope())
        RifleLink.await { main.findViewById<View>(R.id.joinGameTile).takeIf { it.isShown } }
        return main
    }

    /** Presses the join tile, which opens the scanner. */
    private fun openScanner(main: Activity): Intent {
        main.findViewById<View>(R.id.joinGameTile).performClick()
        return started(QrScannerActivity::class.java)
    }

    /** Hands the scanner's answer [data] back to home and returns the lobby intent home starts. */
    private fun scanned(main: Activity, scan: Intent, data: Intent): Intent {
        // Delivers the answer to home's result handling as if the scanner had finished with
        // RESULT_OK.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, data)
        return started(LobbyActivity::class.java)
    }

    /** The next activity of [type] the app started (the permission screens it starts meanwhile are passed over). */
    private fun started(type: Class<*>): Intent =
        Screens.awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name } }

    /**
     * Reads the name of each laid-out row in child order, so the expected lists below are in
     * display order.
     */
    private fun listed(lobby: Activity): List<String>? = lobby.findViewById<RecyclerView>(R.id.playerList)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.PlayerViewNameTXT).text.toString() } }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun typedCodeOpensTheLobbyWhichListsPlayersAndStartsTheGame() {
        val game = GameServer.createGame()
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        val main = home()
        val scan = openScanner(main)
        val scanner = Screens.open(scan)
        // The first tap opens the code dialog and back dismisses it; idling the main looper runs
        // the dismissal before the second tap, which must show a fresh dialog.
        scanner.findViewById<View>(R.id.QRInputBTN).performClick()
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        scanner.findViewById<View>(R.id.QRInputBTN).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // With the input still empty, confirming must leave the scanner open.
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        assertFalse(scanner.isFinishing)
        dialog.findViewById<EditText>(R.id.dialogInputTXT).setText(game.id)
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        // The typed code comes back as the result's data string, not wrapped in a link.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(game.id, shadowOf(scanner).resultIntent.dataString)

        val lobbyIntent = scanned(main, scan, shadowOf(scanner).resultIntent)
        // Home turns the bare id into a game.join link, and it adds no rejoin extra because
        // @Before emptied the store.
        assertEquals("mantiz://game.join/${game.id}", lobbyIntent.dataString)
        assertFalse(lobbyIntent.hasExtra("MNTZ_REJOIN"))
        val lobby = Screens.open(lobbyIntent)
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Bo", "Ana42") } }
        val texts = Screens.visibleTexts(lobby)
        // The visible texts must include the game id and these game-setting labels.
        assertTrue(texts.containsAll(listOf(game.id, "Q.M.", "15M", "30s", "100")))
        assertTrue(lobby.findViewById<ImageView>(R.id.QRCodeIMG).drawable != null)
        val me = GameServer.game(game.id).players.last()
        assertEquals("MZG1234" to "JOINED", me.rifleSerial to me.state)
        val stored = runBlocking { UserCredentialHandler.instance!!.fetchInitialPreferences() }
        // These are the same three values that RejoinGameTest seeds by hand.
        assertEquals(listOf(game.id, me.sessionToken, game.pubnubChannel), listOf(stored.gameId, stored.gameSession, stored.pubCh))

        // Waits for the realtime subscription before the server changes anything, so that Cy's
        // join and Bo's leave reach the lobby as events.
        RifleLink.await { GameServer.subscribed(game.id).takeIf { it } }
        GameServer.join(game.id, "Cy", "MZG0008")
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Bo", "Ana42", "Cy") } }
        GameServer.leave(game.id, bo.id)
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Ana42", "Cy") } }
        (lobby as LobbyActivity).onBackPressedDispatcher.onBackPressed()
        assertFalse(lobby.isFinishing)

        GameServer.startGame(game.id)
        // Starting the game on the server makes the lobby launch the game screen with the game
        // serialized as JSON in game_raw.
        val play = started(GameActivity::class.java)
        // Instant fields need the app's own adapter, otherwise Gson cannot rebuild the Game.
        val played = GsonBuilder().registerTypeAdapter(Instant::class.java, InstantSerializer).create()
            .fromJson(play.getStringExtra("game_raw"), Game::class.java)
        // The game carries the roster after the changes: Bo left and Cy joined.
        assertEquals(listOf("Ana42", "Cy"), played.players.map { it.displayName })
        assertTrue(lobby.isFinishing)
    }

    @Test
    fun aStoredGameIdMarksTheScannedLinkAsRejoin() {
        val game = GameServer.createGame()
        val joined = GameServer.join(game.id, "Ana42", "MZG1234")!!
        // what the lobby stored when this player joined
        UserCredentialHandler(app.dataStore).let { runBlocking { it.updateGameID(game.id); it.updateGameSession(joined.sessionToken) } }
        val main = home()
        // Builds the answer a scanner would return, with the code in the data, and feeds it to
        // home.
        fun scan(code: String) = scanned(main, openScanner(main), Intent(Intent.ACTION_SEND).setData(Uri.parse(code)))

        // A code that does not match the stored game id gives a plain join.
        assertFalse(scan("OTHER1").hasExtra("MNTZ_REJOIN"))
        val rejoin = scan("mantiz://game.join/${game.id}")
        // A link whose id equals the stored game id is marked as a rejoin.
        assertTrue(rejoin.getBooleanExtra("MNTZ_REJOIN", false))
        val lobby = Screens.open(rejoin)
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Ana42") } }
        assertEquals(2, GameServer.game(game.id).players.size)
    }

    @Test
    fun playersLeavingTogetherLeaveTheLobbyList() {
        val game = GameServer.createGame()
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        val cy = GameServer.join(game.id, "Cy", "MZG0008")!!
        val main = home()
        val lobby = Screens.open(scanned(main, openScanner(main), Intent(Intent.ACTION_SEND).setData(Uri.parse(game.id))))
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Bo", "Cy", "Ana42") } }
        // both leave events arrive before the main thread runs either
        @Suppress("UNCHECKED_CAST")
        val left = GameRealtimeClient::class.java.getDeclaredField("onPlayerLeft").apply { isAccessible = true }
            .get(GameRealtimeClient.getInstance()) as (PublicPlayer) -> Unit
        // Both calls return before the main thread runs, so the lobby must handle two queued
        // removals. The events carry a different display name, so the rows can only go away if
        // removal matches on id.
        left(PublicPlayer(bo.id, "FROM_EVENT", null))
        left(PublicPlayer(cy.id, "FROM_EVENT", null))
        RifleLink.await { listed(lobby)?.takeIf { it == listOf("Ana42") } }
    }

    @Test
    fun failedJoinsShowTheirDialogs() {
        // Sets the singletons directly, without going through the home screen, so no rifle is
        // linked.
        UserCredentialHandler.instance = UserCredentialHandler(app.dataStore)
        RifleManager.instance = RifleManager(app)
        RifleLink.bluetoothReady()
        GameSession.setUsername("Ana42")
        val game = GameServer.createGame()
        fun lobby(code: String) = Screens.open(Intent(app, LobbyActivity::class.java).setData(Uri.parse("mantiz://game.join/$code")))

        GameServer.rateLimited = true
        lobby(game.id)
        RifleLink.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.dialog_message_api_rate_limit), dialogText(R.id.alertMessage))
        GameServer.rateLimited = false

        // An id that the server does not know gives the failed-join dialog, and confirming it
        // closes the lobby.
        val unknown = lobby("NOGAME")
        RifleLink.await { dialogText(R.id.alertMessage).takeIf { it == app.getString(R.string.dialog_message_failed_join_game) } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        assertTrue(unknown.isFinishing)

        // No rifle is linked: the join sends the session's rifle serial, which is not the (absent) rifle's name
        val mismatch = lobby(game.id)
        RifleLink.await { dialogText(R.id.alertMessage).takeIf { it == "Could not join game" } }
        assertEquals(2, GameServer.game(game.id).players.size)
        // After the failed join, the lobby's player list stays empty.
        assertEquals(0, mismatch.findViewById<RecyclerView>(R.id.playerList).childCount)
    }
}
