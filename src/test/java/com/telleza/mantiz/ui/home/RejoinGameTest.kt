package com.telleza.mantiz.ui.home

import android.content.Intent
import android.location.LocationManager
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.UserCredentialHandler
import app.rifle.RifleLink
import app.rifle.RifleManager
import com.telleza.mantiz.R
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.ui.game.GameActivity
import com.telleza.mantiz.ui.game.GameSession
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rifle.RifleStandIn
import server.GameServer
import start.Screens

/** Rejoining a game the app still holds, from the home screen, against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RejoinGameTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aStoredGameInPlayShowsTheRejoinTileWhichOpensTheGameUntilItEnds() {
        GameServer.start()
        GameServer.reset()
        val game = GameServer.createGame(countdownSeconds = 0)
        // join returns a nullable player, so a refused join fails the test here rather than later.
        val me = GameServer.join(game.id, "Ana42", "MZG1234")!!
        GameServer.startGame(game.id)
        val stored = UserCredentialHandler(app.dataStore)
        runBlocking {
            app.dataStore.edit { it[stringPreferencesKey("username")] = "Ana42" }
            stored.updateGameID(game.id); stored.updateGameSession(me.sessionToken); stored.updateGameChannel(game.pubnubChannel)
        }
        // Bluetooth and location are made available before launch so that the home screen can
        // reach its rifle-linked state.
        RifleLink.bluetoothReady()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        Screens.open(Screens.launcherIntent())
        val main = Screens.open(Screens.nextStarted())
        RifleManager.instance.startScanAndConnect(RifleStandIn(app, "1234").name, MainScope())
        // The rifle link and the stored game are handled asynchronously, so this polls until the
        // tile is actually on screen.
        val tile = RifleLink.await { main.findViewById<View>(R.id.rejoinGameTile).takeIf { it.isShown } }

        tile.performClick()
        Screens.open(RifleLink.await { gameScreen() })
        // Pairs the id with the initialized flag so that one assertion checks both that the right
        // player was set and that it was set at all.
        assertEquals(me.id to true, GameSession.player.id to GameSession.player.isInitialized)

        GameServer.endGame(game.id)
        tile.performClick()
        RifleLink.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Couldn't rejoin because game has already ended" } }
        assertFalse(tile.isShown)
        // The concatenation is empty only when the game id, session token and channel are each
        // empty.
        assertTrue(runBlocking { stored.fetchInitialPreferences() }.let { it.gameId + it.gameSession + it.pubCh }.isEmpty())
    }

    /**
     * Each nextStartedActivity call pops one started intent, so intents for any other screen are
     * dropped while await keeps polling for the game screen.
     */
    private fun gameScreen(): Intent? =
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == GameActivity::class.java.name }
}
