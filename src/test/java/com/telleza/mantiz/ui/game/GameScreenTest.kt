package com.telleza.mantiz.ui.game

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.data.HitPacket
import app.data.MarkerInfo
import app.data.Team
import app.data.UserCredentialHandler
import app.game.GameRealtimeClient
import app.rifle.RifleLink
import app.util.AppUtils
import app.util.SoundManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.dataStore
import com.telleza.mantiz.general.InstantSerializer
import com.telleza.mantiz.ui.lobby.LobbyActivity
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import playservices.ShadowBitmapDescriptorFactory
import playservices.ShadowCameraUpdateFactory
import playservices.ShadowCircle
import playservices.ShadowGoogleMap
import playservices.ShadowLocationServices
import playservices.ShadowMapView
import playservices.ShadowMarker
import playservices.ShadowPolygon
import rifle.RifleStandIn
import server.GameServer
import start.Screens
import ui.game.viewmodel.GameViewModel
import app.game.GameSession as Session

/** Playing a game on the map with the Play-services, game-server and rifle stand-ins. */
@RunWith(RobolectricTestRunner::class)
class GameScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Instants go through InstantSerializer both for marker JSON and for the game JSON handed to
     * the screen, so both sides use the same time format.
     */
    private val gson = GsonBuilder().registerTypeAdapter(Instant::class.java, InstantSerializer).create()
    private val center = LatLng(52.0, 5.0)
    private val rifle = RifleStandIn(app, "1234")

    @Before
    fun standInsUp() {
        GameServer.start()
        // reset follows start so each test begins with a cleared server state, including the hit
        // and GPS report lists read later.
        GameServer.reset()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        RifleLink.bluetoothReady()
        RifleLink.connect(rifle)
        // This name is what play joins with; aGameWithoutThisPlayer relies on it being absent from
        // the game.
        Session.setUsername("Ana42")
        SoundManager.init(app)
        SoundManager.loadSounds()
    }

    /** A game around [center] with an ammo marker at the centre and a blast marker 60 m east. */
    private fun game(countdown: Int = 0, minutes: Int = 15) =
        GameServer.createGame(countdownSeconds = countdown, durationInMinutes = minutes,
            minCircleDiameter = 100.0, maxCircleDiameter = 400.0, ammo = 30)
            .also { it.markers = listOf(marker(it.id, 0.0, "AMMO"), marker(it.id, 60.0, "BLAST")) }

    /**
     * The marker is parsed by Gson from JSON, as a server payload would be; destinationPoint moves
     * the given metres east (bearing 90) from the centre, and amount 10 is what one pickup adds.
     */
    private fun marker(gameId: String, metres: Double, type: String) = AppUtils.destinationPoint(center, metres, 90.0).let {
        gson.fromJson("""{"id":1,"gameId":"$gameId","title":"$type","latitude":${it.latitude},"longitude":${it.longitude},
            "type":"$type","amount":10}""", MarkerInfo::class.java)
    }

    /** Joins [game] and opens the game screen with it as the lobby does on gameStarting. */
    private fun play(game: Game, change: (JsonObject) -> Unit = {}): GameActivity {
        // The returned session token and player id feed the session and the realtime client before
        // the screen opens.
        val me = GameServer.join(game.id, "Ana42", "MZG1234")!!
        Session.setSessionId(me.sessionToken)
        Session.setGameAndPlayer(game.id, me.id)
        GameRealtimeClient.setInstance(GameRealtimeClient(me.sessionToken))
        // The game is read back from the server so it includes the joined player; the test's edit,
        // such as adding or removing startTime, is applied before the JSON is passed.
        val json = gson.toJsonTree(GameServer.game(game.id)).asJsonObject.also(change).toString()
        return Screens.open(Intent(app, GameActivity::class.java).putExtra("game_raw", json)) as GameActivity
    }

    /**
     * Two shadow hops: from the MapView to its map, then to the map's shadow, which holds the
     * markers, circles, polygons and camera.
     */
    private fun map(game: GameActivity) =
        Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapView>(game.findViewById(R.id.googleMapView)).map)

    /**
     * Each walk is measured from the centre, not from the last position, so walk(2.0) twice lands
     * on the same point 2 m east.
     */
    private fun walk(metres: Double, bearing: Double = 90.0) = AppUtils.destinationPoint(center, metres, bearing).let {
        ShadowLocationServices.push(it.latitude, it.longitude)
        // await { true } runs one 20 ms looper slice, so the pushed location is delivered before
        // the caller asserts.
        RifleLink.await { true }
    }

    private fun text(game: GameActivity, id: Int) = game.findViewById<TextView>(id).text.toString()

    /**
     * Reads SoundManager's private pool by reflection and counts how often the shadow SoundPool
     * played the given resource.
     */
    private fun played(sound: Int) = SoundManager::class.java.getDeclaredField("pool").also { it.isAccessible = true }
        .get(SoundManager).let { shadowOf(it as android.media.SoundPool).getResourcePlaybacks(sound).size }

    @Test
    fun fromTheLobbyStartTheCountdownEndsAndPickupsAndHitsCount() {
        // A 2 s countdown keeps the game inactive at first, which the first walk relies on.
        val game = game(countdown = 2)
        val bo = GameServer.join(game.id, "Bo", "MZG0007")!!
        UserCredentialHandler.instance = UserCredentialHandler(app.dataStore)
        Screens.open(Intent(app, LobbyActivity::class.java).setData(Uri.parse("mantiz://game.join/${game.id}")))
        // The server's start event would be missed if it were sent before the lobby subscribed, so
        // the test waits for the subscription first.
        RifleLink.await { GameServer.subscribed(game.id).takeIf { it } }
        GameServer.startGame(game.id)
        // The lobby answers the start with an intent for GameActivity, which is opened here as the
        // next started activity.
        val screen = Screens.open(Screens.nextStarted()) as GameActivity
        val map = map(screen)
        RifleLink.await { map.markers.takeIf { it.size == 2 } }
        // Diameters of 100 to 400 give a starting circle radius of 200 m; the polygon has one
        // hole, and the camera starts at the centre.
        assertEquals(listOf(200.0), map.circles.map { it.radius })
        assertEquals(1, map.polygons.single().holes.size)
        assertEquals(center, map.camera.target)

        // During the countdown, standing on the ammo marker picks nothing up, so ammo stays at 30.
        walk(2.0)
        assertEquals("30", text(screen, R.id.mapUIAmmo))
        RifleLink.await { GameSession.viewModel.active.value?.takeIf { it } }
        // Once the game is active, the same 2 m position collects the marker: 30 + 10 = 40.
        walk(2.0)
        assertEquals("40", text(screen, R.id.mapUIAmmo))
        assertEquals("You picked up 10 rounds.", text(screen, R.id.notificationBoxBotLBL))
        assertTrue(screen.findViewById<View>(R.id.notificationBox).isShown)
        val here = AppUtils.destinationPoint(center, 2.0, 90.0)
        assertEquals(here, map.markers.single { it.title == "My Location" }.position)
        // The server's first GPS report carries the position the app sent, compared to within 1e-9
        // degrees.
        assertEquals(here.latitude, RifleLink.await { GameServer.gpsReports.firstOrNull() }.data["latitude"]!!.toDouble(), 1e-9)

        var tries = 0 // sent again every ~2 s in case the game screen's subscription was not yet up
        val report = RifleLink.await {
            if (tries++ % 50 == 0) GameServer.hit(game.id, Session.getPlayerId(), bo.id)
            GameServer.gotHits.firstOrNull()
        }
        // The app's report names Bo as the shooter; the hit sound and a positive score follow.
        assertEquals(bo.id.toString(), report.data["hitBy"])
        assertTrue(played(R.raw.hit) > 0)
        assertTrue(GameSession.player.score > 0)
    }

    @Test
    fun theCircleShrinksWithTheClockAndLeavingItSoundsTheAlarm() {
        // Starting five minutes before now in a ten-minute game puts the circle about halfway
        // through its shrink.
        val start = Instant.now().minusSeconds(300)
        val screen = play(game(minutes = 10)) { it.add("startTime", gson.toJsonTree(start)) }
        val map = map(screen)
        val radius = RifleLink.await { map.circles.firstOrNull()?.radius?.takeIf { it < 200.0 } }
        val elapsed = (Instant.now().toEpochMilli() - start.toEpochMilli()) / 600_000.0
        // The radius shrinks linearly from 200 m to 50 m: elapsed ≈ 0.5 gives 200 − 150 × 0.5 =
        // 125 m, with 1 m of tolerance for the time between the two readings.
        assertEquals(200.0 - 150.0 * elapsed, radius, 1.0)
        // The polygon's hole traces the circle, so its first point lies one radius from the
        // centre.
        assertEquals(radius, AppUtils.distanceMeters(center, map.polygons[0].holes.single()[0]).toDouble(), 1.0)

        // 100 m north is inside the roughly 125 m circle; 150 m is outside.
        walk(100.0, 0.0)
        assertTrue(GameSession.player.active)
        walk(150.0, 0.0)
        // A second step outside plays no new alarm, so the count stays at 1 across both steps.
        walk(150.0, 0.0)
        assertEquals(1, played(R.raw.alarm_outside_circle))
        assertFalse(GameSession.player.active)
        // Coming back inside makes the player active again, and leaving once more plays a second
        // alarm.
        walk(100.0, 0.0)
        assertTrue(GameSession.player.active)
        walk(150.0, 0.0)
        assertEquals(2, played(R.raw.alarm_outside_circle))
    }

    @Test
    fun aMarkerIsCollectedWithinFiveMetresAndOnlyOnce() {
        val screen = play(game())
        val map = map(screen)
        RifleLink.await { map.markers.takeIf { it.size == 2 } }
        // The pickup radius is 5 m: at 6 m nothing happens, at 4 m ammo goes from 30 to 40, and at
        // 3 m the marker already taken gives nothing more.
        walk(6.0)
        assertEquals("30", text(screen, R.id.mapUIAmmo))
        walk(4.0)
        assertEquals("40", text(screen, R.id.mapUIAmmo))
        walk(3.0)
        assertEquals("40", text(screen, R.id.mapUIAmmo))
        // The collected ammo marker is gone from the map, leaving the blast marker and the
        // player's own location marker.
        assertEquals(listOf("BLAST", "My Location"), map.markers.map { it.title })
        // 58 m east is 2 m from the blast marker at 60 m, so it is collected.
        walk(58.0)
        assertEquals("10", text(screen, R.id.mapUIBlast))
        assertTrue(screen.findViewById<View>(R.id.mapUIBlast).isShown)
        // A blast pickup shows the blast counter but not the shield counter.
        assertFalse(screen.findViewById<View>(R.id.mapUIShield).isShown)
        assertEquals(listOf("My Location"), map.markers.map { it.title })
    }

    @Test
    fun aRateLimitedHitStaysQueuedUntilTheServerTakesIt() {
        play(game())
        val bo = GameServer.join(GameSession.game.id, "Bo", "MZG0007")!!
        // While rate limited, the server refuses hits, so the report has to stay queued.
        GameServer.rateLimited = true
        GameSession.viewModel.reportHit(0, bo)
        Thread.sleep(500)
        assertTrue(GameServer.gotHits.isEmpty())
        GameServer.rateLimited = false
        val lifted = System.currentTimeMillis()
        val report = RifleLink.await { GameServer.gotHits.firstOrNull() }
        // The retry is not immediate: more than 1 s passes after the limit is lifted before the
        // hit arrives.
        assertTrue(System.currentTimeMillis() - lifted > 1000)
        assertEquals(bo.id.toString(), report.data["hitBy"])
        Thread.sleep(300)
        // 300 ms later there is still only one report, so the queue does not send a hit again once
        // the server has taken it.
        assertEquals(1, GameServer.gotHits.size)
    }

    @Test
    fun anAssistHitIsReportedAsAnAssist() {
        play(game())
        val bo = GameServer.join(GameSession.game.id, "Bo", "MZG0007")!!
        // An assist is fed in as a rifle packet with assist = true, and the report's isAssist
        // field must read true.
        GameSession.viewModel.onPacket(HitPacket(bo.id, false), assist = true)
        assertEquals("true", RifleLink.await { GameServer.gotHits.firstOrNull() }.data["isAssist"])
    }

    @Test
    fun closingTheScreenReleasesLocationNetworkAndQueuedHitUploads() {
        val screen = play(game())
        val model = GameSession.viewModel
        // A rate-limited hit leaves an upload job waiting before the screen closes.
        GameServer.rateLimited = true
        model.reportHit(0, GameServer.join(GameSession.game.id, "Bo", "MZG0007")!!)
        Thread.sleep(300)
        // Pause, stop and destroy are called directly to run the screen's full teardown.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnStop(screen); callActivityOnDestroy(screen) }
        // Every network callback the screen registered has been unregistered.
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
        walk(3.0)
        // A location pushed after destroy no longer reaches the view model.
        assertEquals(null, model.location.value)
        val upload = GameViewModel::class.java.getDeclaredField("uploadJob").also { it.isAccessible = true }
        val job = upload.get(model)
        Thread.sleep(200)
        // The same job object 200 ms after teardown means no new upload attempt has replaced it.
        assertSame(job, upload.get(model))
    }

    @Test
    fun aGameWithoutThisPlayerClosesTheScreenAndTeamsHashByName() {
        // The game comes from the server without Ana42 having joined, so the screen finishes
        // during create.
        val json = gson.toJson(GameServer.game(game().id))
        val screen = Robolectric.buildActivity(GameActivity::class.java, Intent(app, GameActivity::class.java).putExtra("game_raw", json)).create().get()
        assertTrue(screen.isFinishing)
        // Two teams named BLUE that differ only in their second argument count as one entry in a
        // hash set.
        assertEquals(1, hashSetOf(Team("BLUE"), Team("BLUE", false)).size)
    }

    @Test
    fun theTimerShowsTheGameMinutesThenCountsDown() {
        val screen = play(game(countdown = 3, minutes = 90)) { it.remove("startTime") }
        // Without startTime, the timer shows the full 90 minutes as 01:30:00.
        assertEquals("01:30:00", text(screen, R.id.timerLBL))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        // The 65 s idled minus the 3 s countdown leave 62 s of play: 5400 − 62 = 5338 s, shown as
        // 01:28:58.
        assertEquals("01:28:58", text(screen, R.id.timerLBL))
    }

    @Test
    fun networkLossRifleLossAndLocationDenial() {
        val game = game()
        val screen = play(game)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // Losing the same network twice must still show only one "Network lost" dialog.
        cm.networkCallbacks.forEach { it.onLost(network); it.onLost(network) }
        RifleLink.await { true }
        assertEquals(listOf("Network lost"), ShadowDialog.getShownDialogs().map { it.findViewById<TextView>(R.id.alertTitle).text.toString() })
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // A network with internet and validated capabilities counts as back online and dismisses
        // the dialog.
        cm.networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) }
        RifleLink.await { true }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        rifle.disconnect()
        val reconnect = RifleLink.await { screen.findViewById<View>(R.id.reconnectRifleBTN).takeIf { it.isShown } }
        reconnect.performClick()
        RifleLink.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.toast_rifle_reconnected) } }

        // Under request code 73, denying notifications keeps the game going, while denying fine
        // location finishes the screen and leaves the game on the server, with the player's state
        // set to LEFT.
        screen.onRequestPermissionsResult(73, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        RifleLink.await { true }
        assertFalse(screen.isFinishing)
        screen.onRequestPermissionsResult(73, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        RifleLink.await { screen.takeIf { it.isFinishing } }
        RifleLink.await { GameServer.game(game.id).players.single { it.id == Session.getPlayerId() }.takeIf { it.state == "LEFT" } }
    }
}
