/*
 * Checks the foreground service that keeps a game running, rifle traffic in both directions, the
 * game end and the results screen. In each test, play joins through the lobby's deep link, waits
 * for the server subscription, starts the game, opens the game screen and builds the service from
 * the intent the screen started. It then waits on the main thread for two handshakes and for the
 * active state. Frames the app writes are read from the last GATT's written bytes and unkeyed with
 * 44. LCD text, sound counts, scores and stored preferences are checked after rifle frames or
 * server events.
 */
package com.telleza.mantiz.ui.game

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.UserCredentialHandler
import app.rifle.RifleLink
import app.rifle.RifleManager
import app.util.SoundManager
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.ui.lobby.LobbyActivity
import com.telleza.mantiz.ui.results.ResultActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rifle.RifleStandIn
import server.GameServer
import start.Screens
import app.game.GameSession as Session

/** The game's background service, the game end and the results, with the game-server and rifle stand-ins. */
@RunWith(RobolectricTestRunner::class)
class GameServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rifle = RifleStandIn(app, "1234")
    /**
     * Set by play and read after the game end to check that the game screen finished.
     */
    private lateinit var screen: GameActivity

    @Before
    fun standInsUp() {
        GameServer.start()
        GameServer.reset()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        RifleLink.bluetoothReady()
        RifleLink.connect(rifle)
        Session.setUsername("Ana42")
        // The handler holds the stored game ids that the game-end tests expect to be cleared.
        UserCredentialHandler.instance = UserCredentialHandler(app.dataStore)
        SoundManager.init(app)
        SoundManager.loadSounds()
    }

    /** Joins [game] in the lobby, has it started and runs the game screen and the service it starts, until play. */
    private fun play(game: Game): GameBackgroundService {
        Screens.open(Intent(app, LobbyActivity::class.java).setData(Uri.parse("mantiz://game.join/${game.id}")))
        RifleLink.await { GameServer.subscribed(game.id).takeIf { it } }
        GameServer.startGame(game.id)
        screen = Screens.open(Screens.nextStarted()) as GameActivity
        // The screen starts the service by intent; Robolectric records that intent rather than
        // creating the service, so the test builds the service from it.
        val service = Robolectric.buildService(GameBackgroundService::class.java, shadowOf(app).nextStartedService).create().get()
        // the main clock stands still from here, so the game timer writes nothing more to the rifle meanwhile
        Screens.awaitMain { GameServer.handshakes(game.id).takeIf { it == 2 } }
        // Waiting for the active state means later triggers count as shots and hits count as hits.
        Screens.awaitMain { GameSession.viewModel.active.value?.takeIf { it } }
        return service
    }

    /** Waits until the last frame the app wrote to the rifle, unkeyed (44 is MZG1234's key), passes [check]. */
    private fun sent(check: (List<Int>) -> Boolean): List<Int> = Screens.awaitMain {
        val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:33:44:55")
        // Each signed byte is masked to 0..255 before the xor, so a written -1 becomes 255 xor 44
        // = 211.
        shadowOf(shadowOf(device).bluetoothGatts.last()).latestWrittenBytes?.map { (it.toInt() and 255) xor 44 }?.takeIf(check)
    }

    private fun played(sound: Int) = SoundManager::class.java.getDeclaredField("pool").also { it.isAccessible = true }
        .get(SoundManager).let { shadowOf(it as android.media.SoundPool).getResourcePlaybacks(sound).size }

    private fun lcd(top: String, bottom: String) = RifleLink.await { rifle.lcd.takeIf { it[0]?.trim() == top && it[1]?.trim() == bottom } }

    @Test
    fun fromTheLobbyTriggersFireAtTheRifleAndHitsCountBothWays() {
        // A zero countdown lets play reach the active state without waiting out a countdown.
        val game = GameServer.createGame(countdownSeconds = 0)
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        val cy = GameServer.join(game.id, "Cy", "MZG0008")!!
        val service = play(game)
        val me = GameSession.player
        // The foreground notice is on the active_game channel and carries the active-game text.
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals("active_game", shown.channelId)
        assertEquals(app.getString(R.string.game_background_active), shown.extras.getString(Notification.EXTRA_TEXT))

        rifle.send(rifle.triggerFrame(1, true))
        sent { it.take(4) == listOf(0x55, 80, 1, 5) }
        rifle.send(rifle.triggerFrame(0, true))
        // Firing writes a frame whose second unkeyed byte is 244 and whose later bytes carry this
        // player's id; ammo drops from 100 to 99 and one laser sound plays.
        assertEquals(listOf(170, 0, me.id, 170 xor me.id, 6), sent { it[1] == 244 }.subList(3, 8))
        assertEquals(99, GameSession.viewModel.ammo.value)
        assertEquals(1, played(R.raw.laser))

        rifle.send(rifle.hitFrame(bo.id, false))
        // A rifle hit from Bo shows HIT BY / Bo, costs 50 points, counts one hit against this
        // player, reaches the server as a report and plays the alarm.
        lcd("HIT BY", "Bo")
        assertEquals(-50 to 1, me.score to me.hitBy)
        assertEquals(bo.id.toString(), RifleLink.await { GameServer.gotHits.firstOrNull() }.data["hitBy"])
        RifleLink.await { played(R.raw.alarm).takeIf { it == 1 } }

        // This server event makes this player the shooter of Cy: the LCD shows HIT / Cy, well done
        // plays, and the test expects scores of 50 here and −50 for Cy.
        GameServer.hit(game.id, cy.id, me.id)
        lcd("HIT", "Cy")
        assertEquals(1, played(R.raw.welldone))
        assertEquals(50 to -50, me.score to GameSession.game.players.single { it.id == cy.id }.score)
        // With the roles swapped, the hit sound plays.
        GameServer.hit(game.id, me.id, cy.id)
        RifleLink.await { played(R.raw.hit).takeIf { it == 1 } }
    }

    @Test
    fun firingNeedsAHeldModeTriggerAndAmmo() {
        play(GameServer.createGame(countdownSeconds = 0))
        rifle.send(rifle.triggerFrame(0, true))
        // Firing without a held mode trigger only plays the two-trigger warning.
        Screens.awaitMain { played(R.raw.two_trigger_warning).takeIf { it == 1 } }
        rifle.send(rifle.triggerFrame(2, true))
        // Trigger 2 sets mode C.
        Screens.awaitMain { RifleManager.instance.modeCLive.value?.takeIf { it } }
        rifle.send(rifle.triggerFrame(0, true))
        // With mode C held, the test expects the no-ammo sound, blast ammo still at 0, normal ammo
        // still at 100 and no shot sound.
        Screens.awaitMain { played(R.raw.no_ammo).takeIf { it == 1 } }
        assertEquals(listOf(0, 100), listOf(GameSession.viewModel.blastAmmo.value, GameSession.viewModel.ammo.value))
        assertEquals(0, played(R.raw.laser) + played(R.raw.blast_shot))
    }

    @Test
    fun aSecondRifleHitWithin300msIsDropped() {
        val game = GameServer.createGame(countdownSeconds = 0)
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        play(game)
        val me = GameSession.player
        rifle.send(rifle.hitFrame(bo.id, false))
        Screens.awaitMain { me.hitBy.takeIf { it == 1 } }
        me.isInitialized = true // back in play, as 10 s after the hit
        // A second hit right after the first is dropped inside the 300 ms window, even though the
        // player is back in play.
        rifle.send(rifle.hitFrame(bo.id, false))
        Screens.awaitMain { true }
        assertEquals(1, me.hitBy)
        RifleLink.await { true }
        // Moving the main clock on by 300 ms closes that window, so the third hit counts as the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        rifle.send(rifle.hitFrame(bo.id, false))
        Screens.awaitMain { me.hitBy.takeIf { it == 2 } }
    }

    @Test
    fun theGameEndOpensTheResultsRankedByScoreWithoutTheGameMaster() {
        val game = GameServer.createGame(countdownSeconds = 0)
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        GameServer.join(game.id, "Cy", "MZG0008")
        play(game)
        rifle.send(rifle.hitFrame(bo.id, false))
        // Waiting for the server's report makes Bo's hit part of the final scores.
        RifleLink.await { GameServer.gotHits.firstOrNull() }
        GameServer.endGame(game.id)

        lcd("WWW.GAME.EXAMPLE", "- GAME OVER -")
        assertEquals(1, played(R.raw.gameover))
        val stored = runBlocking { UserCredentialHandler.instance!!.fetchInitialPreferences() }
        // The game end clears the stored game id, session and channel to empty strings.
        assertEquals(listOf("", "", ""), listOf(stored.gameId, stored.gameSession, stored.pubCh))
        // Notice 2001 stays after the game, with the ended text, and opens the results screen.
        val ended = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2001)
        assertEquals(app.getString(R.string.game_background_ended), ended.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(ResultActivity::class.java.name, shadowOf(ended.contentIntent).savedIntent.component!!.className)

        // The results intent carries the game id, and the game screen is finishing by then.
        val results = Screens.awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ResultActivity::class.java.name } }
        assertEquals(game.id, results.getStringExtra("result_game_id"))
        assertTrue(screen.isFinishing)
        val list = Screens.open(results).findViewById<RecyclerView>(R.id.playerResultList)
        // Rows are read once the list has laid out three children; each row joins rank, name and
        // score with spaces.
        val rows = RifleLink.await { list.takeIf { it.childCount == 3 } }.let { l ->
            (0 until 3).map { i -> listOf(R.id.PlayerResultRankTXT, R.id.PlayerResultsNameTXT, R.id.PlayerResultScoreTXT)
                .joinToString(" ") { l.getChildAt(i).findViewById<TextView>(it).text } }
        }
        // Three rows for the three joined players, ranked by score from highest, with this player
        // marked (you) and no game master row.
        assertEquals(listOf("1 Bo 100", "2 Cy 0", "3 Ana42 (you) -50"), rows)
        (list.rootView.findViewById<View>(R.id.resultsLeaveBTN)).performClick()
        assertTrue((list.context as ResultActivity).isFinishing)
    }

    @Test
    fun aGameEndWithNullArgsFinishesBeforeTheServiceStopsAndItsNoticeStays() {
        val game = GameServer.createGame(countdownSeconds = 0)
        val service = play(game)
        // A gameEnded event whose args are JSON null must still end the game.
        GameServer.send(game.id, JsonObject().apply { addProperty("event", "gameEnded"); add("args", JsonNull.INSTANCE) })
        // Waiting for the service to stop itself before calling onDestroy keeps the order the test
        // name states.
        Screens.awaitMain { shadowOf(service).isStoppedBySelf.takeIf { it } }
        service.onDestroy() // as the system does once the service has stopped itself
        lcd("WWW.GAME.EXAMPLE", "- GAME OVER -")
        val stored = runBlocking { UserCredentialHandler.instance!!.fetchInitialPreferences() }
        assertEquals(listOf("", "", ""), listOf(stored.gameId, stored.gameSession, stored.pubCh))
        val ended = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2001)
        // Safe calls turn a missing notice into null, which then fails the equality check.
        assertEquals(app.getString(R.string.game_background_ended), ended?.extras?.getString(Notification.EXTRA_TEXT))
    }
}
