/*
 * Keeps a started game running in a foreground service while the game screen may be gone, reading
 * the game, player and view model from GameSession, which startGameService fills before the
 * service is created. onCreate posts notification 2001 and subscribes to the rifle's LiveData and
 * the realtime client's hit and game-ended callbacks, and onDestroy removes them and cancels the
 * coroutine scope. Trigger presses become shots through the view model, rifle hit packets pass on
 * behind a short lock, and realtime hits scored by this player update scores and the rifle LCD.
 * finishGame stores a pending-results marker in shared preferences that the companion's consume
 * functions hand out once.
 */
package com.telleza.mantiz.ui.game

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.telleza.mantiz.LaunchWrapper
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.ui.results.ResultActivity
import app.data.HitPacket
import app.data.Player
import app.data.UserCredentialHandler
import app.game.GameRealtimeClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.rifle.AimConfig
import app.rifle.LcdLine
import app.rifle.RifleManager
import app.util.SoundManager
import app.util.Thresholds
import ui.game.viewmodel.GameViewModel
import kotlin.time.Duration.Companion.milliseconds

class GameBackgroundService : Service() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the Main dispatcher
     * matches the LiveData observers and view model calls made here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Set by handleRifleHit and cleared 300 ms later, so rifle hit packets arriving in between are
     * dropped.
     */
    private var hitLocked = false

    private fun startObserving() {

        // Without a session the service stops itself at once and adds no observers.
        if (!GameSession.isReady()) {
            stopSelf()
            return
        }

        // observeForever has no lifecycle owner, so each observer stays registered until
        // stopObserving removes it.
        RifleManager.instance.modeALive.observeForever(triggerObserver)
        RifleManager.instance.modeBLive.observeForever(beamObserver)
        RifleManager.instance.shotLiveData.observeForever(rifleHitObserver)
        // The game screen's handler (the hit player's side) keeps getting every event too.
        val screenOnGotHit = GameRealtimeClient.getInstance()?.onGotHit
        // The wrapper calls the handler captured at this moment; a handler assigned to onGotHit
        // later replaces the wrapper.
        GameRealtimeClient.getInstance()?.onGotHit = { target, attacker ->
            screenOnGotHit?.invoke(target, attacker)
            handlePubNubHit(target, attacker)
        }
        // stopObserving clears this callback under the same "gameEnded" key.
        GameRealtimeClient.getInstance()?.setOnGameEnded("gameEnded") {
            finishGame()
        }
    }

    /**
     * Builds both the ongoing notice from onCreate and the ended notice from finishGame;
     * setOngoing follows GameSession.ended, so the ended notice can be dismissed.
     */
    private fun buildNotification(text: String): Notification {
        // After finishGame sets GameSession.ended, a tap opens the results for this game instead
        // of the app entry point.
        val intent = if (GameSession.ended && GameSession.isReady()) {
            ResultActivity.createIntent(this, GameSession.game.id)
        } else {
            Intent(this, LaunchWrapper::class.java)
        }
        // The channel id must match the one created in createNotificationChannel.
        return NotificationCompat.Builder(this, "active_game")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(!GameSession.ended)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
    }

    /**
     * IMPORTANCE_LOW posts without sound; calling this again with the same "active_game" id still
     * leaves a single channel.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "active_game",
            getString(R.string.game_background_channel),
            NotificationManager.IMPORTANCE_LOW
        )
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    /**
     * Called from onDestroy; nulling onGotHit also drops the screen handler that startObserving
     * wrapped.
     */
    private fun stopObserving() {
        RifleManager.instance.modeALive.removeObserver(triggerObserver)
        RifleManager.instance.modeBLive.removeObserver(beamObserver)
        RifleManager.instance.shotLiveData.removeObserver(rifleHitObserver)
        GameRealtimeClient.getInstance()?.onGotHit = null
        GameRealtimeClient.getInstance()?.setOnGameEnded("gameEnded", null)
    }

    /**
     * Only a change to pressed fires; a release does nothing.
     */
    private val triggerObserver = Observer<Boolean> { pressed ->
        if (pressed) {
            tryFire()
        }
    }

    /**
     * Every change of modeBLive is forwarded to the rifle as the Beam setting.
     */
    private val beamObserver = Observer<Boolean> { beamOn ->
        scope.launch {
            RifleManager.instance.sendConfig(AimConfig.Beam, beamOn)
        }
    }

    /**
     * Runs from the realtime "gameEnded" callback: it marks the session ended, stores pending
     * results, stops the view model's game and unsubscribes from the game's channel. It then swaps
     * the notification and broadcasts GAME_ENDED synchronously, while the coroutine clears stored
     * credentials and shows game over on the rifle.
     */
    private fun finishGame() {

        if (!GameSession.isReady()) return
        // GameSession.ended turns true here, so a repeated "gameEnded" event runs the finish
        // steps only once.
        if (GameSession.ended) return

        GameSession.ended = true
        // Saved before the broadcast below, so a receiver of GAME_ENDED can already find the
        // marker.
        saveResultsPending(GameSession.game)
        GameSession.viewModel.stopGame()
        GameRealtimeClient.getInstance()?.unsubscribe(GameSession.game.pubnubChannel)
        scope.launch {
            UserCredentialHandler.instance?.updateGameID("")
            UserCredentialHandler.instance?.updateGameSession("")
            UserCredentialHandler.instance?.updateGameChannel("")
            val ping = RifleManager.instance.beginPing(true)
            RifleManager.instance.sendText(LcdLine.LCD_TOP, " WWW.GAME.EXAMPLE", ping)
            RifleManager.instance.sendText(LcdLine.LCD_BOTTOM, " - GAME OVER -  ", ping)
            SoundManager.playSound(R.raw.gameover)
            // Stopped only now: onDestroy cancels the scope, which would cut these steps short.
            stopSelf()
        }

        // Reusing 2001, the startForeground id, replaces the running notification instead of
        // adding a second one. Detached first, so the stop does not remove the ended notice.
        stopForeground(STOP_FOREGROUND_DETACH)
        getSystemService(NotificationManager::class.java)
            .notify(
                2001, buildNotification(getString(R.string.game_background_ended))
            )

        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(
            Intent("com.telleza.mantiz.GAME_ENDED").setPackage(packageName)
        )
    }

    /**
     * Called on each trigger press. The warning sound plays and no shot is fired when neither mode
     * is set, the view model is not active, the player is not initialized or not active, or
     * borderEnabled is true. Otherwise the ammo read before firing only chooses the sound; the
     * fire call happens either way, e.g. blast with blastAmmo 0 plays no_ammo and still calls
     * fireBlastShot.
     */
    private fun tryFire() {

        if (!GameSession.isReady()) return

        // If modeCLive is set, a blast shot is fired even when modeBLive is also set.
        val single = RifleManager.instance.modeBLive.value == true
        val blast = RifleManager.instance.modeCLive.value == true

        if ((!single && !blast) ||
            GameSession.viewModel.active.value != true ||
            !GameSession.player.isInitialized ||
            !GameSession.player.active ||
            GameSession.viewModel.borderEnabled.value == true
        ) {
            SoundManager.playSound(R.raw.two_trigger_warning)
            return
        }

        if (blast) {
            // A null ammo value counts as 0.
            val ammo = GameSession.viewModel.blastAmmo.value ?: 0
            SoundManager.playSound(if (ammo > 0) R.raw.blast_shot else R.raw.no_ammo)
            GameSession.viewModel.fireBlastShot(GameSession.player)
        } else {
            val ammo = GameSession.viewModel.ammo.value ?: 0
            SoundManager.playSound(if (ammo > 0) R.raw.laser else R.raw.no_ammo)
            GameSession.viewModel.fireSingleShot(GameSession.player)
        }
    }

    /**
     * Example with this player's id 5: an event (target 7, attacker 5) passes both checks, while
     * (5, 7) or (7, 9) return early. If either id is missing from the game's players, no score
     * changes; otherwise the victim gains Thresholds.minValue and the shooter Thresholds.maxValue.
     */
    private fun handlePubNubHit(target: Int, attacker: Int) {

        if (!GameSession.isReady()) return
        // Only hits this player scored on another player are counted.
        if (target == GameSession.player.id) return
        if (attacker != GameSession.player.id) return

        val shooter = GameSession.game.players
            .find { it.id == attacker } ?: return

        val victim = GameSession.game.players
            .find { it.id == target } ?: return

        victim.score += Thresholds.minValue
        shooter.score += Thresholds.maxValue
        // Resorted after both scores change, so the order reflects both.
        GameSession.game.resortPlayers()

        scope.launch {
            val ping = RifleManager.instance.beginPing(true)
            RifleManager.instance.sendText(LcdLine.LCD_TOP, "HIT", ping)
            RifleManager.instance.sendText(LcdLine.LCD_BOTTOM, victim.displayName, ping)
            SoundManager.playSound(R.raw.welldone)
            // If the scope is cancelled during this delay, resetLcd is skipped and the HIT text
            // stays on the rifle.
            delay(600.milliseconds)
            RifleManager.instance.resetLcd()
        }
    }

    /**
     * Drops packets whose source is this player, whose source is not among the game's players, or
     * that arrive while hitLocked is set. Example: packets at 0 ms and 200 ms give one accepted
     * and one dropped; a packet at 350 ms is accepted again.
     */
    private fun handleRifleHit(packet: HitPacket) {

        if (!GameSession.isReady()) return
        if (hitLocked || packet.source == GameSession.player.id) return
        if (GameSession.game.players.none { it.id == packet.source }) return
        hitLocked = true
        GameSession.viewModel.onPacket(packet)

        // Ignore further hits for a short moment
        scope.launch {
            delay(300)
            hitLocked = false
        }
    }

    private val rifleHitObserver = Observer<HitPacket> { packet ->
        handleRifleHit(packet)
    }

    /**
     * The channel must exist before startForeground posts to "active_game", and startForeground
     * has to follow the startForegroundService call from startGameService promptly.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        startForeground(
            2001,
            buildNotification(getString(R.string.game_background_active))
        )
        startObserving()
    }


    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * STOP_GAME_SERVICE stops the view model's game and the service without going through
     * finishGame, so no results marker or ended notice is produced. START_NOT_STICKY keeps the
     * system from recreating the service after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.telleza.mantiz.STOP_GAME_SERVICE") {
            stopGame()
        }
        return START_NOT_STICKY
    }

    /**
     * Storing the session key next to the id lets consumeResultFor reject a marker from an earlier
     * run of the same game id.
     */
    private fun saveResultsPending(game: Game) {
        getSharedPreferences("game_background_state", MODE_PRIVATE)
            .edit()
            .putBoolean("results_pending", true)
            .putString("results_game_id", game.id)
            .putString("results_session", buildSessionKey(game))
            .apply()
    }

    private fun stopGame() {
        if (GameSession.isReady()) {
            GameSession.viewModel.stopGame()
        }
        stopSelf()
    }

    /**
     * Cancelling the scope also ends pending coroutines such as the hit unlock and the LCD reset.
     */
    override fun onDestroy() {
        stopObserving()
        scope.cancel()
        super.onDestroy()
    }

    companion object {

        /**
         * Hands out the stored game id at most once: a match clears the whole preferences file. It
         * returns null when no marker or id is stored, the id differs, or expectedSession is given
         * and differs; a mismatch leaves the marker in place. A null expectedSession skips the
         * session check.
         */
        private fun consumePending(
            context: Context,
            expectedGameId: String,
            expectedSession: String?
        ): String? {

            val prefs = context.getSharedPreferences(
                "game_background_state",
                MODE_PRIVATE
            )
            if (!prefs.getBoolean("results_pending", false)) {
                return null
            }
            val storedId = prefs.getString("results_game_id", null)
                ?: return null
            val storedSession = prefs.getString("results_session", null)
            if (
                storedId != expectedGameId ||
                (expectedSession != null && storedSession != expectedSession)
            ) {
                return null
            }
            prefs.edit().clear().apply()
            return storedId
        }

        private fun buildSessionKey(game: Game): String {
            // Example: id "g1" with startTime at epoch millisecond 1000 gives "g1:1000"; without a
            // startTime it gives "g1:pending".
            return "${game.id}:${game.startTime?.toEpochMilli()?.toString() ?: "pending"}"
        }

        fun consumeResultFor(
            context: Context,
            game: Game
        ): String? {
            // The key is rebuilt from the game as it is now, so a game whose startTime changed
            // since saving does not match.
            return consumePending(context, game.id, buildSessionKey(game))
        }

        fun consumeResultById(
            context: Context,
            gameId: String
        ): String? {
            return consumePending(context, gameId, null)
        }

        fun startGameService(
            context: Context,
            game: Game,
            player: Player,
            viewModel: GameViewModel
        ) {
            // Filled before the start so the isReady check in onCreate passes; start also resets
            // ended.
            GameSession.start(game, player, viewModel)
            ContextCompat.startForegroundService(
                context,
                Intent(context, GameBackgroundService::class.java)
            )
        }
    }
}
