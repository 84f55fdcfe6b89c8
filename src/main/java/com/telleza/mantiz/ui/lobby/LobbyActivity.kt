/*
 * Shows the lobby for the game whose code is the last path segment of the launching intent's data.
 * It draws that code as a QR image, then in a lifecycle coroutine fetches or joins the game,
 * stores the session, checks Bluetooth permission and the assigned rifle, and fills the settings
 * labels and player list. Realtime events then change game.players on the main thread and notify
 * the adapter, which holds that same mutable list. onStop clears the event handlers and sets
 * stopped, and onRestart restores them and replays a start that arrived meanwhile.
 */
package com.telleza.mantiz.ui.lobby

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.datamatrix.encoder.SymbolShapeHint
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.general.InstantSerializer
import com.telleza.mantiz.ui.game.GameActivity
import app.binding.LobbyActivityBinding
import ui.dialog.MessageDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lobby.LobbyViewModel
import lobby.PlayerListRecycler
import logging.Logger
import app.data.Player
import app.data.PublicPlayer
import app.data.Team
import app.data.UserCredentialHandler
import rifle.PermissionChecker
import app.rifle.RifleManager
import app.game.GameRealtimeClient
import app.game.GameSession
import app.util.AppUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Instant
import java.util.HashMap

class LobbyActivity : AppCompatActivity() {
    /**
     * Created enabled and with an empty handler, so once it is registered in onCreate every back
     * press is consumed while the lobby is shown.
     */
    private val backPressCallback = BlockBackPressCallback()
    class BlockBackPressCallback: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // back navigation is blocked while in the lobby
        }
    }

    private lateinit var binding: LobbyActivityBinding
    /**
     * Set only after a successful fetch or join, so onStop and onRestart check
     * ::game.isInitialized before relying on it.
     */
    private lateinit var game : Game
    private lateinit var adapter : PlayerListRecycler

    /**
     * The user's own entry from findMyPlayer; the join and team handlers compare incoming ids
     * against me.id.
     */
    private lateinit var me : Player
    private lateinit var viewModel: LobbyViewModel
    /**
     * Set true in onStop and false in onRestart; while it is true, startGame queues the start
     * instead of opening GameActivity.
     */
    private var stopped = false
    /**
     * Records a start received while stopped, so onRestart can replay it.
     */
    private var startQueued = false
    /**
     * Stops startGame from running twice; it stays true after queuing, so onRestart clears it
     * before calling startGame again.
     */
    private var startInProgress = false
    /**
     * False until the network observer receives its first value, which is then skipped.
     */
    private var inForeground = false

    /**
     * The legacy back handler has an empty body and does not call super, so it does nothing.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LobbyActivityBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this).get(LobbyViewModel::class.java)
        // With no data string, onCreate returns before the coroutine, the back callback and
        // setContentView run.
        val data = intent.dataString ?: return
        // Takes the text after the last slash, e.g. a data string ending in /ABC123 gives ABC123;
        // a string with no slash is used whole.
        val code = data.split('/').last()
        try {
            val hintMap = HashMap<EncodeHintType, Any>()
            // Margin 0 removes the quiet zone around the code; level Q is the error correction
            // used.
            hintMap[EncodeHintType.MARGIN] = 0
            hintMap[EncodeHintType.DATA_MATRIX_SHAPE] = SymbolShapeHint.FORCE_SQUARE
            hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.Q

            val writer = QRCodeWriter()

            val matrix = writer.encode(
                code, BarcodeFormat.QR_CODE, 128, 128, hintMap)
            // Width and height are read back from the matrix rather than assumed to be the
            // requested 128.
            val width: Int = matrix.width
            val height: Int = matrix.height
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            // Copies each module to one pixel: set modules become opaque black and clear ones
            // opaque white.
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bmp.setPixel(x, y, if(matrix[x,y]) 0xff000000.toInt() else
                        0xffffffff.toInt())
                }
            }
            // Scaled to 128×128 without filtering, so module edges stay sharp.
            binding.QRCodeIMG.setImageBitmap(Bitmap.createScaledBitmap(bmp, 128, 128, false))

        }catch (e: WriterException){
            // An encoding failure only prints the trace; the code label and the join still go
            // ahead without an image.
            e.printStackTrace()
        }

        binding.gameCodeLBL.text = code

        // Network calls run in lifecycleScope, so this coroutine is cancelled when the activity is
        // destroyed.
        with(lifecycleScope){
            launch{
                try {
                    // MNTZ_REJOIN true fetches a game the player already belongs to; a false or
                    // missing extra joins it as new.
                    val rejoin = intent.extras?.getBoolean("MNTZ_REJOIN")
                    val response = if (rejoin == true) GameSession.fetchGame(code)
                    else GameSession.joinGame(code)

                    if (!response.isSuccessful) {
                        // HTTP 429 gets the rate-limit message and any other failure the generic
                        // one; either way Exit closes the activity.
                        val message =
                            if (response.code() == 429) R.string.dialog_message_api_rate_limit
                            else R.string.dialog_message_failed_join_game
                        val dialog = MessageDialog(this@LobbyActivity)
                                .setTitle(R.string.content_label_failed_join_game)
                                .setMessage(message)
                        dialog.setPositiveButton(R.string.dialog_option_exit) {
                            dialog.dismiss()
                            finish()
                        }
                        dialog.show()
                        return@launch
                    }

                    // A successful response is expected to carry a body; a null body throws here.
                    game = response.body()!!
                    val result = GameSession.findMyPlayer(game)
                    if(result == null) {
                        createErrorDialog("Could not join game").show()
                        return@launch
                    }
                    me = result
                    // Only a new join stores the returned session token; a rejoin keeps the
                    // session already held.
                    if (rejoin != true) {
                        GameSession.setSessionId(me.sessionToken)
                        UserCredentialHandler.instance!!.updateGameSession(me.sessionToken)
                    }
                    // Game id, player id and the game's channel are saved for both join and
                    // rejoin.
                    GameSession.setGameAndPlayer(game.id, me.id)
                    UserCredentialHandler.instance!!.updateGameID(me.gameId)
                    UserCredentialHandler.instance!!.updateGameChannel(game.pubnubChannel)

                    // Without Bluetooth permission the player leaves the game before the activity
                    // finishes.
                    if (!PermissionChecker.hasBluetoothPermission(this@LobbyActivity)) {
                        Toast.makeText(this@LobbyActivity, "Bluetooth permissions not granted", Toast.LENGTH_SHORT).show()
                        GameSession.leaveGame()
                        finish()
                        return@launch
                    }
                    if(me.state != "LEFT"){
                        // a player still in the game has to use the rifle assigned to them
                        val rifleNum = me.rifleSerial
                        // Prefers the name from the latest device state and falls back to the
                        // manager's stored name; a mismatch stops setup before any labels or
                        // listeners are set.
                        val deviceName = RifleManager.instance.deviceStateStream.value?.name
                            ?: RifleManager.instance.deviceName
                        if(rifleNum != deviceName) {
                            createErrorDialog("Could not join game").show()
                            Logger.warn("Lobby", "Player rifle mis${"matched".replace("hh", "h")} rifle expected ${me.rifleSerial} but got ${RifleManager.instance.deviceStateStream.value?.name}")
                            return@launch
                        }
                    }

                    // The default circle game shows Q.M., any other game B.R.
                    binding.gameTypeTXT.text = if(!AppUtils.isDefaultCircleGame(game)) "B.R." else "Q.M."

                    // Under 60 minutes shows minutes; otherwise whole hours by integer division,
                    // e.g. 90 shows 1H.
                    binding.gameTimeTXT.text =
                        if (game.durationInMinutes < 60) "${game.durationInMinutes}M" else "${game.durationInMinutes / 60}H"

                    binding.activateAtTxt.text = getString(
                        if (game.activateAtBorder) R.string.label_border else R.string.label_start)

                    // Same rule for seconds: 45 shows 45s, 150 shows 2M.
                    binding.countdownTtx.text = if (game.countdownSeconds < 60) "${game.countdownSeconds}s" else "${game.countdownSeconds / 60}M"
                    binding.ammoAmountTxt.text = "${game.ammo}"

                    binding.safezoneTxt.text =
                        if (game.centerSafezone) "${game.minCircleDiameter}m" else getString(R.string.label_off)

                    binding.playerList.layoutManager = LinearLayoutManager(this@LobbyActivity)
                    // Keeps only JOINED players other than the game master; the later handlers add
                    // to and remove from this filtered list.
                    game.players = game.players.filter { it.state == "JOINED" && it.id != game.gamemasterId }.toMutableList()
                    for (player in game.players)
                        // The game master was already filtered out above, so every listed player
                        // ends up initialized.
                        player.isInitialized = game.gamemasterId != player.id
                    Logger.info("Lobby","Joining game $code: quick match: ${AppUtils.isDefaultCircleGame(game)} teams:${game.teams}, ")
                    // The adapter shares game.players, so the handlers change the list first and
                    // then notify the adapter.
                    binding.playerList.adapter = PlayerListRecycler(this@LobbyActivity, game.players)
                    adapter = binding.playerList.adapter as PlayerListRecycler
                    // Without a team, the rifle gets the red team.
                    if(me.team != null)
                        RifleManager.instance.sendTeam(Team(me.team!!, false).color)
                    else
                        RifleManager.instance.sendTeam(Team.getRed().color)
                    // realtime listeners
                    GameRealtimeClient.setInstance(GameRealtimeClient(GameSession.getSessionId()))
                    // Handlers are keyed by event name; onStop clears these names and onRestart
                    // sets them again, so the three places must use the same names.
                    GameRealtimeClient.getInstance()!!.also{
                        it.onUnexpectedDisconnect = {
                            MainScope().launch {
                                // Posted through MainScope, so the toast is shown on the main
                                // dispatcher whichever thread makes the callback.
                                Toast.makeText(this@LobbyActivity,"Unexpectedly disconnected",Toast.LENGTH_LONG).show()
                            }
                        }
                        it.subscribe(game.pubnubChannel)
                        it.setOnGameDisbanded("gameDisbanded"){
                            showGameDisbanded()
                        }
                        it.setOnPlayerJoined("playerJoined") { player ->
                            onPlayerJoined(player)
                        }
                        // Event ids arrive as strings and toInt throws on text that is not a
                        // number.
                        it.setOnPlayerTeamChanged("playerChangedTeam") { playerId, team ->
                            onPlayerChangedTeam(playerId.toInt(), team)
                        }
                        it.setOnPlayerLeft("playerLeft") { player ->
                            onPlayerLeft(player)
                        }
                        it.setOnGameStarting("gameStarting") {
                            startGame()
                        }
                    }

                    viewModel.getNetworkState().observe(this@LobbyActivity, Observer {
                        // the first value is the current state, not a change
                        if(!inForeground){
                            inForeground = true
                            return@Observer
                        }
                        // Null or any value other than 1 shows Connection lost; 1 shows Restored
                        // connection and reconnects the realtime client.
                        if (it == null || it != 1) {
                           Toast.makeText(this@LobbyActivity,"Connection lost",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@LobbyActivity,"Restored connection",Toast.LENGTH_SHORT).show()
                            GameRealtimeClient.getInstance()!!.reconnect()
                        }
                    })
                }catch (e: UnknownHostException) {
                    // An unknown host gets the same timeout message as a socket timeout; other
                    // exceptions are not caught here.
                    createErrorDialog("A timeout occurred while joining the lobby").show()
                    return@launch
                } catch (e: SocketTimeoutException) {
                    Logger.warn("SocketHandler", "Handle socket timeout at lobby join")
                    createErrorDialog("A timeout occurred while joining the lobby").show()
                    return@launch
                }
            }
        }
        // The LiveData observer attached in the coroutine receives the latest value first, which
        // the inForeground flag skips.
        viewModel.monitorConnectivity(getSystemService(ConnectivityManager::class.java))
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        setContentView(binding.root)
    }
    /**
     * Skips the user's own join and ids already listed, then appends on the main thread and
     * notifies at the last index, e.g. a third player is inserted at position 2.
     */
    private fun onPlayerJoined(player: PublicPlayer){
        // we just joined
        if(player.playerId == me.id) return

        // already joined
        if(game.players.any{it.id == player.playerId})
            return

        MainScope().launch {
            game.players.add(Player.create(
                  player.playerId,
                  player.username,
                  game.id,
                  player.team
            ))
            game.playerCount = game.players.size
            adapter.notifyItemInserted(game.players.size-1)
        }
    }
    private fun onPlayerLeft(player: PublicPlayer){
        // The index is found on the main thread, where the list changes. Players not in the list
        // are ignored.
        MainScope().launch {
            // The removal index is taken before removeAt, which is the position the adapter is
            // told about.
            val index = game.players.indexOfFirst { it.id == player.playerId }
            if(index == -1) return@launch
            game.players.removeAt(index)
            game.playerCount = game.players.size
            adapter.notifyItemRemoved(index)
        }
    }
    /**
     * Events for unlisted players are ignored; for the user's own change, the rifle colour is sent
     * on the IO dispatcher while the row is updated separately on the main thread.
     */
    private fun onPlayerChangedTeam(playerId: Int, team: String){
        if(game.players.none { it.id == playerId }) return
        if(playerId == me.id){
            val newTeam = Team(team, false)
            CoroutineScope(Dispatchers.IO).launch {
                RifleManager.instance.sendTeam(newTeam.color)
            }
        }
        MainScope().launch {
            val index = game.players.indexOfFirst { it.id == playerId }
            if(index == -1) return@launch
            game.players[index].team = team
            adapter.notifyItemChanged(index)
        }
    }
    /**
     * If stopped, it only marks the start as queued and returns with startInProgress still true;
     * otherwise it unsubscribes, serializes the game and switches to GameActivity.
     */
    private fun startGame() {
        if(startInProgress) return
        startInProgress = true
        if(stopped && !startQueued){
            Logger.info("Lobby","Received start but activity is stopped, queuing start signal")
            startQueued =true
            return
        }
        MainScope().launch {
            // Unsubscribing first stops lobby events from reaching this activity once the game
            // screen opens.
            GameRealtimeClient.getInstance()!!.unsubscribe(game.pubnubChannel)
            val intent = Intent(this@LobbyActivity, GameActivity::class.java)
            // Instant fields need the registered InstantSerializer; the JSON is passed under the
            // game_raw key.
            intent.putExtra("game_raw", GsonBuilder()
                .registerTypeAdapter(Instant::class.java, InstantSerializer)
                .create().toJson(game))
            startActivity(intent)
            finish()
        }
    }
    /**
     * All of the restoring, including clearing stopped and replaying a queued start, runs only
     * when a realtime client exists.
     */
    override fun onRestart() {
        GameRealtimeClient.getInstance()?.let {
            it.setOnGameDisbanded("gameDisbanded") {
                showGameDisbanded()
            }
            it.setOnPlayerJoined("playerJoined") { player ->
                onPlayerJoined(player)
            }
            it.setOnPlayerTeamChanged("playerChangedTeam") { playerId, team ->
                onPlayerChangedTeam(playerId.toInt(), team)
            }
            it.setOnPlayerLeft("playerLeft") { player ->
                onPlayerLeft(player)
            }
            // Subscribes again only if the game loaded, since onStop can run before the join
            // finishes.
            if(::game.isInitialized)
                GameRealtimeClient.getInstance()!!.subscribe(game.pubnubChannel)
            Logger.info("Lobby", "Resumed activity and restored callbacks")
            stopped = false
            if(startQueued){
                // let the queued start run now that the activity is visible again
                startInProgress = false
                startGame()
            }
        }
        super.onRestart()
    }
    /**
     * Clears four event handlers while stopped but leaves gameStarting in place, which is why
     * startGame can still run and must queue; if the game never loaded, the activity finishes.
     */
    override fun onStop() {
        GameRealtimeClient.getInstance()?.also{
            it.setOnPlayerLeft("playerLeft", null)
            it.setOnPlayerJoined("playerJoined", null)
            it.setOnGameDisbanded("gameDisbanded", null)
            it.setOnPlayerTeamChanged("playerChangedTeam", null)
            if(!::game.isInitialized)
                finish()
            Logger.info("Lobby","OnDestroy was called, canceling all listeners")
            stopped = true
        }
        super.onStop()
    }
    /**
     * Built on the main thread; OK unsubscribes from the game channel, then dismisses and finishes
     * through lifecycleScope.
     */
    private fun showGameDisbanded() {
        MainScope().launch {
            val dialog = MessageDialog(this@LobbyActivity)
                .setTitle("GAME DISBANDED").setMessage("The game master has disbanded this game.")
                dialog.setPositiveButton(R.string.dialog_option_ok) {
                    GameRealtimeClient.getInstance()!!.unsubscribe(game.pubnubChannel)
                    lifecycleScope.launch {
                        dialog.dismiss()
                        finish()
                    }
                }
            dialog.show()
        }
    }
    /**
     * Returns the dialog unshown so callers call show(); Exit dismisses it and finishes the
     * activity.
     */
    private fun createErrorDialog(message: String): MessageDialog {
        return MessageDialog(this)
                .setTitle(R.string.content_label_failed_join_game)
                .setMessage(message).apply{
                    this.setPositiveButton(R.string.dialog_option_exit) {
                        dismiss()
                        finish()
                    }
                }
    }
}
