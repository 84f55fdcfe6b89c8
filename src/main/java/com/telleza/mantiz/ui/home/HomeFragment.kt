/*
 * Shows the home screen, which takes the user from pairing a rifle to joining or rejoining a game.
 * onCreateView wires the tiles. Rifle state from RifleManager decides which tile is shown, and
 * once a rifle is connected the stored game is looked up on the server to offer a rejoin. Joining
 * goes through a QR scan whose result opens LobbyActivity. Rejoining fetches the game again and
 * hands it to GameActivity as JSON. onResume refreshes the permission text, offers the
 * notification permission tile and registers the Bluetooth state receiver, which onPause
 * unregisters.
 */
package com.telleza.mantiz.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.GsonBuilder
import com.telleza.mantiz.R
import app.binding.HomeFragmentBinding
import app.data.UserCredentialHandler
import app.game.GameRealtimeClient
import app.game.GameSession
import app.rifle.BluetoothEventListener
import rifle.PermissionChecker
import app.rifle.RifleManager
import app.rifle.StateReceiver
import app.util.AppUtils
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.general.InstantSerializer
import ui.dialog.MessageDialog
import com.telleza.mantiz.ui.game.GameActivity
import com.telleza.mantiz.ui.general.HelpActivity
import com.telleza.mantiz.ui.lobby.LobbyActivity
import com.telleza.mantiz.ui.qr.QrScannerActivity
import com.telleza.mantiz.ui.rifleSetup.PairingViewModel
import com.telleza.mantiz.ui.rifleSetup.RiflePairingSetup
import ui.home.RejoinGameViewModel
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Instant
import kotlinx.coroutines.launch

class HomeFragment : Fragment(), BluetoothEventListener {

    private lateinit var rifleViewModel: PairingViewModel
    private lateinit var rejoinGameViewModel: RejoinGameViewModel
    private lateinit var binding: HomeFragmentBinding
    /**
     * Takes this fragment as its listener. It is registered in onResume and unregistered in
     * onPause, so it only delivers events while the fragment is resumed.
     */
    private val bluetoothReceiver = StateReceiver(this)

    @SuppressLint("MissingPermission")
    private val qrScannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data!!
            // "[Canceled]" marks a scan result without usable data
            val session = data.dataString?.split('/')?.lastOrNull() ?: "[Canceled]"
            // For a link ending in /game.join/abc, the last piece after splitting on '/' is abc,
            // and that becomes the session. A null dataString yields the marker, so nothing is
            // opened.
            if (session != "[Canceled]") {
                lifecycleScope.launch {
                    // instance is asserted non-null, so the credential handler must exist before a
                    // scan result arrives.
                    val prefs = UserCredentialHandler.instance!!.fetchInitialPreferences()
                    // A scanned session equal to the stored game id is treated as a rejoin, and
                    // the lobby receives the rejoin flag.
                    val isRejoinRequest = session == prefs.gameId
                    when {
                        // Links that already carry the scheme prefix are opened as given. Any
                        // other text, such as abc, is wrapped into a game.join link ending in abc.
                        data.dataString?.startsWith("mantiz:") == true -> openLobby(data.dataString!!, isRejoinRequest)
                        data.dataString != null -> openLobby("mantiz://game.join/${data.dataString!!}", isRejoinRequest)
                    }
                }
            }
        }
    }

    /**
     * Holds the callback of the one outstanding permission request. A new request replaces any
     * earlier callback before that one fires.
     */
    private var pendingPermissionCallback: ((Boolean) -> Unit)? = null

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        pendingPermissionCallback?.invoke(isGranted)
        // Cleared so a later result cannot reach a caller that was already answered.
        pendingPermissionCallback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HomeFragmentBinding.inflate(inflater, container, false)
        // Both view models come from the activity's provider, so they outlive this view and are
        // shared with anything else that uses that activity's provider.
        rifleViewModel = ViewModelProvider(requireActivity())[PairingViewModel::class.java]
        rejoinGameViewModel = ViewModelProvider(requireActivity())[RejoinGameViewModel::class.java]

        with(AppUtils) {
            applyWindowInsets(binding.root, binding.root.paddingInsets().horizontalInsets())
        }

        binding.linkGunTile.setOnClickListener {
            startActivity(
                Intent(requireActivity(), RiflePairingSetup::class.java)
            )
        }

        // Only a false value changes the text. A true value leaves whatever onResume wrote.
        rifleViewModel.getPermissionGranted().observe(viewLifecycleOwner) { permissionStatus ->
            if (!permissionStatus)
                binding.linkGunLargeText.text =
                    getString(R.string.content_label_perm_denied)
        }

        binding.helpButton.setOnClickListener {
            startActivity(Intent(requireActivity(), HelpActivity::class.java))
        }

        // This observer only hides the rejoin tile. Showing it is left to the rifle state observer
        // below.
        rejoinGameViewModel.rejoinPending.observe(viewLifecycleOwner) { hasRejoin ->
            if (!hasRejoin) binding.rejoinGameTile.visibility = View.GONE
        }

        // Reading a Bluetooth device name needs BLUETOOTH_CONNECT on Android 12 and later. Without
        // that permission the update is skipped and every tile keeps its previous state.
        RifleManager.instance.deviceStateStream.observe(viewLifecycleOwner) { connectedDevice ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) return@observe

            if (connectedDevice != null) {
                binding.linkGunSmallText.setText(R.string.content_label_connected_rifle)

                binding.linkGunLargeText.text = connectedDevice.name

                binding.linkGunTile.visibility = View.GONE
                binding.joinGameTile.visibility = View.VISIBLE

                // Falls back to the name RifleManager holds when the device reports no name of its
                // own.
                binding.joinGameSmallText.text = getString(
                    R.string.content_label_lets_play,
                    connectedDevice.name ?: RifleManager.instance.deviceName
                )

                // With no session id no game lookup runs, so the rejoin tile keeps its current
                // visibility.
                if (GameSession.getSessionId().isEmpty()) return@observe

                lifecycleScope.launch {
                    val prefs = UserCredentialHandler.instance!!.fetchInitialPreferences()

                    if (prefs.gameSession.isNotEmpty()) {
                        try {
                            // There are three outcomes. A successful response with state PLAY that
                            // contains this player shows the rejoin tile. PLAY without this
                            // player, or an unsuccessful response, clears the stored game. Any
                            // other state leaves both the storage and the tile unchanged.
                            val response = GameSession.fetchGame(prefs.gameId)
                            if (response.isSuccessful) {
                                val game = response.body()!!
                                if (game.state == "PLAY") {
                                    if (GameSession.findMyPlayer(game) != null) {
                                        binding.rejoinGameTile.visibility = View.VISIBLE

                                        binding.rejoinGameSmallText.text = getString(
                                            R.string.content_label_lets_play,
                                            connectedDevice.name
                                                ?: RifleManager.instance.deviceName
                                        )
                                    } else UserCredentialHandler.instance!!.clearStoredGame()
                                }
                            } else UserCredentialHandler.instance!!.clearStoredGame()
                        } catch (e: UnknownHostException) {
                            // Offline: the rejoin tile stays hidden
                        } catch (e: SocketTimeoutException) {
                            // Offline: the rejoin tile stays hidden
                        }
                    }
                }
            } else {
                // With no device, only the link tile is shown and both game tiles are hidden.
                binding.linkGunTile.visibility = View.VISIBLE
                binding.joinGameTile.visibility = View.GONE
                binding.rejoinGameTile.visibility = View.GONE

                binding.linkGunSmallText.setText(R.string.content_label_rifle)
                binding.linkGunLargeText.setText(R.string.content_label_none)
            }
        }

        // Null statuses are ignored. A status of 6 resets the screen to the link tile with both
        // game tiles hidden, and every other value changes nothing.
        RifleManager.instance.connectionStatus.observe(viewLifecycleOwner) { status ->
            if (status == null) return@observe
            when (status) {
                6 -> {
                    binding.linkGunTile.visibility = View.VISIBLE
                    binding.joinGameTile.visibility = View.GONE
                    binding.rejoinGameTile.visibility = View.GONE
                }
            }
        }

        // Network and location services are checked before scanning. If either check fails, a
        // toast is shown and the scanner is not started.
        binding.joinGameTile.setOnClickListener {
            if (!AppUtils.isNetworkConnected(requireContext())) {
                Toast.makeText(
                    requireContext(),
                    "Could not connect to the internet",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            if (!PermissionChecker.isLocationServiceEnabled(requireContext())) {
                Toast.makeText(requireContext(), "Enable Location Services", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            qrScannerLauncher.launch(
                Intent(requireActivity(), QrScannerActivity::class.java)
            )
        }

        // Runs the same checks as the join tile. It then fetches the stored game again, so the
        // rejoin uses the server's current state rather than the state seen when the tile
        // appeared.
        binding.rejoinGameTile.setOnClickListener {
            if (!AppUtils.isNetworkConnected(requireContext())) {
                Toast.makeText(
                    requireContext(),
                    "Could not connect to the internet",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            if (!PermissionChecker.isLocationServiceEnabled(requireContext())) {
                Toast.makeText(requireContext(), "Enable Location Services", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            lifecycleScope.launch {
                val prefs = UserCredentialHandler.instance!!.fetchInitialPreferences()

                if (prefs.gameSession.isNotEmpty()) {
                    try {
                        val response = GameSession.fetchGame(prefs.gameId)
                        if (response.isSuccessful) {
                            val game = response.body()!!
                            if (game.state == "PLAY") {
                                rejoinGame(game)
                            } else {
                                // A game that is no longer in PLAY hides the tile and forgets the
                                // stored game before the user is told.
                                binding.rejoinGameTile.visibility = View.GONE
                                UserCredentialHandler.instance!!.clearStoredGame()
                                Toast.makeText(
                                    requireContext(),
                                    "Couldn't rejoin because game has already ended",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else UserCredentialHandler.instance!!.clearStoredGame()
                    } catch (e: UnknownHostException) {
                        // Offline: nothing to rejoin
                    } catch (e: SocketTimeoutException) {
                        // Offline: nothing to rejoin
                    }
                }
            }
        }

        return binding.root
    }

    /**
     * Stores onResult and launches the system request. The result arrives in
     * requestPermissionLauncher, which calls the callback once and then clears it.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun requestNotificationPermission(onResult: (Boolean) -> Unit) {
        pendingPermissionCallback = onResult
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun onAdapterStateChanged(adapterState: Int) {}

    private fun rejoinGame(game: Game) {
        val player = GameSession.findMyPlayer(game)

        // Every player except the game master is marked initialized. With players 1, 2 and 3 and
        // game master 2, players 1 and 3 get true and player 2 gets false.
        for (p in game.players)
            p.isInitialized = game.gamemasterId != p.id

        if (player != null) {
            // The game and player are set first, so the GameRealtimeClient built next receives the
            // session id as read after setGameAndPlayer.
            GameSession.setGameAndPlayer(game.id, player.id)
            GameRealtimeClient.setInstance(GameRealtimeClient(GameSession.getSessionId()))

            val intent = Intent(requireContext(), GameActivity::class.java)
            // Gson has no built-in adapter for Instant. Instant fields are written with
            // InstantSerializer, so whatever reads "game_raw" must use the same format.
            intent.putExtra(
                "game_raw", GsonBuilder()
                    .registerTypeAdapter(Instant::class.java, InstantSerializer)
                    .create().toJson(game)
            )
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "Couldn't rejoin game", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openLobby(link: String, isRejoin: Boolean) {
        val intent = Intent(requireContext(), LobbyActivity::class.java)
        // The link becomes the intent data, which LobbyActivity receives as its Uri.
        intent.data = Uri.parse(link)

        // MNTZ_REJOIN is only added when true, so its absence means a fresh join.
        if (isRejoin)
            intent.putExtra("MNTZ_REJOIN", true)

        startActivity(intent)
    }

    override fun onResume() {
        val hasLocationEnabled = PermissionChecker.isLocationServiceEnabled(requireContext())

        // Requires both location services and the fine location permission. The view model is only
        // ever set to true here, never back to false.
        if (hasLocationEnabled && PermissionChecker.hasPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            binding.linkGunLargeText.text = getString(R.string.content_label_none)
            rifleViewModel.updatePermissionGranted(true)
        } else binding.linkGunLargeText.text =
            getString(R.string.content_label_perm_denied)

        // Notifications became a runtime permission in Android 13, so the tile is only considered
        // from that version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionChecker.hasPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                binding.notifyPermsTile.visibility = View.VISIBLE

                // The listener is set again on each resume while permission is missing. A tap
                // after the permission was granted elsewhere just hides the tile.
                binding.notifyPermsTile.setOnClickListener {
                    if (PermissionChecker.hasPermission(
                            requireContext(),
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        binding.notifyPermsTile.visibility = View.GONE
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        // When the system asks for a rationale, a dialog explains it first, and
                        // only its positive button starts the request. The dialog is dismissed
                        // once the result arrives, whether granted or not.
                        MessageDialog(requireActivity())
                            .setTitle(R.string.dialog_rationale_notify_permissions_title)
                            .setMessage(R.string.dialog_rationale_notify_permissions_description)
                            .apply {
                                setNegativeButton(R.string.dialog_option_close) { dismiss() }
                                setPositiveButton(R.string.content_label_grant) {
                                    requestNotificationPermission { isGranted ->
                                        when (isGranted) {
                                            true -> binding.notifyPermsTile.visibility = View.GONE
                                            else -> {
                                                // A denied result opens the app details settings
                                                // screen, where the user can grant the permission by
                                                // hand.
                                                startActivity(Intent().apply {
                                                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                    data = Uri.fromParts("package", "com.mantiz.android", null)
                                                })
                                            }
                                        }

                                        dismiss()
                                    }
                                }
                            }
                            .show()
                    } else {
                        // Without a rationale the request starts at once. The result is handled as
                        // in the dialog branch, except that no dialog needs dismissing.
                        requestNotificationPermission { isGranted ->
                            when (isGranted) {
                                true -> binding.notifyPermsTile.visibility = View.GONE
                                else -> {
                                    startActivity(Intent().apply {
                                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        data = Uri.fromParts("package", "com.mantiz.android", null)
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }

        // Registered on each resume and removed on each pause. These two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        requireActivity().registerReceiver(bluetoothReceiver, IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        })
        super.onResume()
    }

    override fun onPause() {
        // Balances the registration made in onResume, so no receiver stays attached to the
        // activity while this fragment is paused.
        requireActivity().unregisterReceiver(bluetoothReceiver)
        super.onPause()
    }
}
