/*
 * Runs the in-game screen. onCreate reads a serialized game from the launching intent, finds the
 * local player and wires the view model, the map view, the rifle manager and a realtime channel
 * together. Locations from the view model pass through updatePlayerLocation, which moves the
 * camera and the player's marker and can switch the player to spectator. Camera callbacks swap the
 * boundary polygon between a ring and a world mask. Timed banners share lastNotificationTime so
 * only the newest one hides the box, and onResume either opens the results or registers the
 * game-ended receiver that onPause removes.
 */
package com.telleza.mantiz.ui.game

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import com.telleza.mantiz.general.InstantSerializer
import com.telleza.mantiz.ui.results.ResultActivity
import app.binding.ActivityGameBinding
import app.rifle.RifleManager
import rifle.PermissionChecker.hasPermission
import ui.dialog.MessageDialog
import logging.Logger
import app.data.Player
import app.data.Team
import app.game.GameRealtimeClient
import app.game.GameSession
import app.util.AppUtils
import app.util.SoundManager
import app.util.Thresholds
import ui.game.viewmodel.GameViewModel
import java.time.Instant
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The main gameplay Activity: map, timers, UI, and game flow.
 */
public class GameActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityGameBinding
    private lateinit var viewModel: GameViewModel

    /**
     * Assigned in onCreate from the intent JSON; navigateToResult checks isInitialized because
     * onCreate can return before reaching that assignment.
     */
    private lateinit var game: Game
    /**
     * Null until onMapReady stores it as its last step, so location updates and center-button
     * clicks that arrive earlier return early.
     */
    private var map: GoogleMap? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set from GameSession.findMyPlayer in onCreate; if no player is found, the activity finishes
     * before any listener is attached.
     */
    private var player: Player? = null

    /**
     * Created only when the circle radius is positive and the game is not a default circle game,
     * so the radius observer updates it through a safe call.
     */
    private var safezoneCircle: Circle? = null
    /**
     * The outer edge alternates between circleLatLngs and createWorldMask(), while its hole
     * follows maxCircleRadius.
     */
    private var boundaryPolygon: Polygon? = null
    /**
     * Non-null while a lost-connection dialog exists, which keeps state 0 from building a second
     * one; onResume shows it again.
     */
    private var networkLostDialog: MessageDialog? = null
    /**
     * Checked before timed banners touch views, because their coroutines are not tied to the
     * activity lifecycle.
     */
    private var destroyed = false
    private var networkDialogDismissed = false
    private var resultShown = false

    /**
     * True only between a user-started reconnect and its outcome, so the success toast appears for
     * those reconnects and not for other connects.
     */
    private var rifleReconnecting = false
    /**
     * Tracks the receiver registration so onPause unregisters only what onResume registered.
     */
    private var receiverRegistered = false
    /**
     * Lets only one hit report run at a time; the coroutine clears it in a finally block, so a
     * failing report does not block later ones.
     */
    private var hitPending = false

    /**
     * Acts only on the game-ended action and only while no result screen has been opened; it lives
     * between onResume and onPause.
     */
    private val gameEndedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != "com.telleza.mantiz.GAME_ENDED") return
            if (resultShown) return
            navigateToResult()
        }
    }

    /**
     * Returns true only when it opened the result screen. A null key from
     * GameBackgroundService.consumeResultFor means no result is available for this game, and the
     * game screen stays. CLEAR_TOP plus finish() leaves the results on top without this activity
     * behind them.
     */
    private fun navigateToResult(): Boolean {
        if (!::game.isInitialized) return false
        val key = GameBackgroundService.consumeResultFor(this, game) ?: return false
        resultShown = true
        val intent = ResultActivity.createIntent(this, key).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
        finish()
        return true
    }

    /**
     * Needs the rifle's remembered device name; without one it shows a failure toast and changes
     * nothing. On success the connected observer clears rifleReconnecting, and the bondFailed
     * observer resets the button.
     */
    private fun reconnectRifle() {
        val deviceName = RifleManager.instance.deviceName
        if (deviceName.isNullOrBlank()) {
            Toast.makeText(this, R.string.toast_rifle_reconnect_failed, Toast.LENGTH_LONG)
                .show()
            return
        }
        rifleReconnecting = true
        binding.reconnectRifleBTN.isEnabled = false
        binding.reconnectRifleBTN.text = getString(R.string.btn_reconnecting_rifle)
        // The activity's lifecycleScope is passed in, and that scope is cancelled when the
        // activity is destroyed.
        RifleManager.instance.startScanAndConnect(deviceName, lifecycleScope)
    }

    /**
     * Epoch milliseconds of the newest timed banner; 0 means no timed banner is pending.
     */
    private var lastNotificationTime: Long = 0

    private val TAG = "GameActivity"
    /**
     * In meters: the 50 km ring drawn as the polygon's outer edge and the half-diagonal of the box
     * in isInsideBounds.
     */
    private val boundaryRadius: Double = 50000.0
    /**
     * Starts true; onCameraMoved clears it once the camera target leaves the player's rounded
     * position, after which location updates stop recentering.
     */
    private var followCamera: Boolean = true
    /**
     * NaN until a location update or camera change reads the real zoom.
     */
    private var currentZoom: Float = Float.NaN

    /**
     * Keyed by marker type string and filled in onCreate; a type with no entry yields a null icon
     * in onMapReady.
     */
    private var markerIcons: HashMap<String, BitmapDescriptor?> = hashMapOf()

    /**
     * A positive duration gives a banner that hides itself after that many milliseconds, for
     * example 2500 for pickups. Zero or less leaves the banner up until something else hides it.
     */
    public fun showMessage(@StringRes titleId: Int, message: String, duration: Int = 0) {
        if (duration > 0) {
            val title = getString(titleId)
            showTimedNotification(title, message, duration)
            return
        }

        val title = getString(titleId)
        showBannerText(title, message)
    }

    /**
     * An empty message puts the title alone in the large label. Otherwise the title and message go
     * into the top and bottom labels, and the large label is hidden.
     */
    private fun showBannerText(title: String, message: String) {
        if (message.isEmpty()) {
            binding.notificationBoxLargeLBL.text = title
            binding.notificationBoxLargeLBL.visibility = View.VISIBLE
            binding.notificationBoxTopLBL.visibility = View.GONE
            binding.notificationBoxBotLBL.visibility = View.GONE
        } else {
            binding.notificationBoxTopLBL.text = title
            binding.notificationBoxBotLBL.text = message
            binding.notificationBoxLargeLBL.visibility = View.GONE
            binding.notificationBoxTopLBL.visibility = View.VISIBLE
            binding.notificationBoxBotLBL.visibility = View.VISIBLE
        }
        binding.notificationBox.visibility = View.VISIBLE
    }

    /**
     * Each call starts a new main-thread coroutine. It stamps lastNotificationTime, waits, and
     * then asks hideNotificationIfExpired whether this banner is still the newest.
     */
    private fun showTimedNotification(title: String, message: String, duration: Int) {
        if (destroyed) return
        MainScope().launch {
            showBannerText(title, message)
            setNotificationTimestamp(Instant.now().toEpochMilli())
            delay(duration.milliseconds)

            hideNotificationIfExpired(duration)
        }
    }

    /**
     * Hides the box only when at least duration ms have passed since the last stamp, so a newer
     * banner outlives older coroutines. Example: banner A at t=0 and banner B at t=1000, both 2500
     * ms. At 2500, A sees 1500 < 2500 and leaves the box up. At 3500, B sees 2500 and hides it.
     */
    private fun hideNotificationIfExpired(duration: Int) {
        if (destroyed) return
        val now = Instant.now().toEpochMilli()

        if (now - lastNotificationTime >= duration) {
            binding.notificationBox.visibility = View.GONE
            binding.notificationBoxTopLBL.visibility = View.GONE
            binding.notificationBoxBotLBL.visibility = View.GONE
            // Resetting to 0 marks that no timed banner is pending, which onGpsStatusChanged tests
            // before it hides the box.
            lastNotificationTime = 0
        }
    }

    /**
     * Called from onResume; without fine location permission the view model is not asked for
     * updates.
     */
    private fun requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        viewModel.startLocationUpdates()
    }

    /**
     * The button shows only while the rifle is disconnected and is enabled only when no scan is
     * running; its label follows the scan state.
     */
    private fun updateRifleButton(connected: Boolean) {
        binding.reconnectRifleBTN.visibility = if (connected) View.GONE else View.VISIBLE
        binding.reconnectRifleBTN.isEnabled =
            !connected && !RifleManager.instance.isScanBusy
        binding.reconnectRifleBTN.text = getString(
            if (RifleManager.instance.isScanBusy) {
                R.string.btn_reconnecting_rifle
            } else {
                R.string.btn_reconnect_rifle
            }
        )
    }

    /**
     * Returns at once when the map is not ready. It then fixes the zoom, follows the player if
     * allowed, creates or moves the marker and checks the border rule.
     */
    private fun updatePlayerLocation(location: Location) {
        val mapInstance = map ?: return

        val myLocation = LatLng(location.latitude, location.longitude)
        currentZoom = mapInstance.cameraPosition.zoom

        // If the view is zoomed out below 10, it animates to zoom 17 around the current camera
        // target, not the player.
        if (currentZoom < 10.0f)
            mapInstance.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    mapInstance.cameraPosition.target,
                    17f
                )
            )
        // moveCamera keeps the current zoom and only recenters on the player while following is
        // on.
        if (followCamera)
            mapInstance.moveCamera(CameraUpdateFactory.newLatLng(myLocation))

        // The player's marker is created once, with the icon of the player's team, and is only
        // moved afterwards.
        if (player != null && player!!.marker == null) {
            val options = MarkerOptions().position(AppUtils.locationToLatLng(location))
            val myTeamName = player!!.team
            val myTeam = if (myTeamName != null)
                Team(myTeamName)
            else
                Team.getDefault()
            player!!.marker =
                mapInstance.addMarker(
                    options.icon(myTeam.selfMarker)
                        .title("My Location").anchor(0.5f, 0.5f)
                )
        } else if (player != null) {
            // Reached only when the marker already exists, because the branch above handles a null
            // marker.
            player!!.marker!!.position = AppUtils.locationToLatLng(location)
        }

        // Once the countdown reaches 0, a player who is not yet active and stands at or beyond the
        // circle radius from the centre becomes a spectator. A null countdown does not count as 0,
        // and maxCircleRadius must hold a value here.
        if(this.game.activateAtBorder && viewModel.countdownSeconds.value == 0 && viewModel.active.value != true) {
            val distance = AppUtils.distanceMeters(myLocation, this.game.centerAsLatLng())
            if(distance >= viewModel.maxCircleRadius.value!!) {
                viewModel.enterSpectator()
            }
        }
    }

    /**
     * Relies on circleLatLngs being set in onCreate before this callback runs. It builds a
     * translucent red polygon whose outer edge is the 50 km ring and whose hole is the current
     * circle radius, which shades everything outside the play circle. map is assigned last, so
     * updatePlayerLocation ignores any location delivered while the observers below attach, and
     * the block at the end places the first marker instead.
     */
    public override fun onMapReady(googleMap: GoogleMap) {
        val options = PolygonOptions().addAll(circleLatLngs).addHole(
            createCircleLatLngs(
                viewModel.gameCenter,
                viewModel.circleRadius.value!!
            )
        ).fillColor(Color.argb(89, 255, 0, 0)).strokeWidth(0f)

        // The outer ring and the shaded mask are drawn only when the radius is positive and
        // AppUtils does not classify the game as a default circle game.
        if (viewModel.circleRadius.value!! > 0 && !AppUtils.isDefaultCircleGame(this.game)) {
            safezoneCircle = googleMap.addCircle(
                CircleOptions().center(viewModel.gameCenter).radius(
                    viewModel.circleRadius.value!!
                ).strokeColor(
                    getColor(R.color.RED)
                )
                    .strokeColor(getColor(R.color.OuterCircleStroke))
                    .strokeWidth(12f)
                    .fillColor(Color.argb(0, 0, 0, 0))
                    .zIndex(1f)
            )

            boundaryPolygon = googleMap.addPolygon(
                options
            )
        }

        // The centre safezone uses minCircleRadius once and is not stored, so later radius changes
        // do not resize it.
        if (game.centerSafezone) {
            googleMap.addCircle(
                CircleOptions().center(viewModel.gameCenter).radius(
                    viewModel.minCircleRadius.value!!
                ).strokeColor(
                    getColor(R.color.WHITE)
                )
                    .fillColor(getColor(R.color.safezone_active))
            )
        }

        // Each game marker gets a map marker stored in its target. TEXT markers show their own
        // title, other types show the type name, and the icon comes from markerIcons by type.
        for (i in 0..game.markers.size - 1) {
            game.markers[i].target =
                googleMap.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                game.markers[i].latitude,
                                game.markers[i].longitude
                            )
                        )
                        .title(
                            if (game.markers[i].type != "TEXT") game.markers[i].type else game.markers[i].title
                        )
                        .icon(markerIcons[game.markers[i].type])
                        .zIndex(2f)
                )
        }

        // Opens on the game centre at zoom 17; zoom is capped at 18.
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                viewModel.gameCenter, 17f
            )
        )
        googleMap.setMaxZoomPreference(18f)
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The my-location layer is enabled only with fine location permission, because the
            // maps library throws SecurityException without it.
            googleMap.isMyLocationEnabled = true
        }
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false

        viewModel.location.observe(this) {
            onLocationChanged(it)
        }

        viewModel.gpsAvailable.observe(this) {
            onGpsStatusChanged(it)
        }

        // Places the player's marker from an already known location, using the team's self marker
        // or the default team's when there is no team.
        if (viewModel.location.value != null) {
            player?.let {
                val options = MarkerOptions().position(AppUtils.locationToLatLng(viewModel.location.value!!))
                val myTeamName = it.team
                val myIcon = if (myTeamName == null)
                    Team.getDefault().selfMarker
                else
                    Team(myTeamName).selfMarker
                it.marker =
                    googleMap.addMarker(
                        options.icon(myIcon)
                            .title("My Location").anchor(0.5f, 0.5f)
                    )
            }
        }

        // Camera moves feed onCameraMoved for follow tracking, and idle events feed onCameraIdle
        // for the polygon shape.
        googleMap.apply {
            setOnCameraChangeListener {
                onCameraMoved(it)
            }
            setOnCameraIdleListener {
                onCameraIdle(googleMap)
            }
        }

        this.map = googleMap
    }

    private fun onLocationChanged(location: Location) {
        updatePlayerLocation(location)
    }

    /**
     * Losing GPS after the countdown ends, while the game is not over, shows a 1.5 s banner.
     * Regaining GPS hides the box only when no timed banner is pending: with lastNotificationTime
     * 0 and duration 0, now - 0 >= 0 always passes.
     */
    private fun onGpsStatusChanged(available: Boolean) {
        if (!available) {
            if (!viewModel.gameOver.value!! && viewModel.countdownSeconds.value == 0) {
                MainScope().launch {
                    showMessage(
                        R.string.dialog_title_location_error,
                        getString(R.string.dialog_message_location_error),
                        1500
                    )
                }
            }
        } else {
            if (viewModel.countdownSeconds.value == 0 && lastNotificationTime == 0L) {
                hideNotificationIfExpired(0)
            }
        }
    }

    /**
     * Compares the player and camera positions rounded to 5 decimals, about 1.1 m of latitude. Any
     * difference turns following off and shows the center button.
     */
    private fun onCameraMoved(position: CameraPosition) {
        if (position.zoom != currentZoom) currentZoom = position.zoom
        if (viewModel.location.value != null) {
            if (LatLng(
                    AppUtils.roundTo(viewModel.location.value!!.latitude, 5),
                    AppUtils.roundTo(viewModel.location.value!!.longitude, 5)
                ) != LatLng(
                    AppUtils.roundTo(position.target.latitude, 5),
                    AppUtils.roundTo(position.target.longitude, 5)
                )
            ) {
                followCamera = false
                binding.centerMapBTN.visibility = View.VISIBLE
            }
        }
    }

    // Shows the boundary ring while it fits the view, otherwise masks the whole world.
    private fun onCameraIdle(googleMap: GoogleMap) {
        // Null when no boundary polygon was drawn, so neither assignment below applies.
        val isDefaultShape = boundaryPolygon?.points?.equals(circleLatLngs)
        // From zoom 10 up, the ring is kept only while every corner of the view lies inside the 50
        // km box; each branch assigns only when the shape must change.
        if (googleMap.cameraPosition.zoom >= 10f) {
            val visibleRegion = googleMap.projection.visibleRegion
            val isInsideBoundary =
                isInsideBounds(visibleRegion, viewModel.gameCenter, boundaryRadius)

            if (isInsideBoundary && isDefaultShape != true) {
                boundaryPolygon?.points = circleLatLngs
                return
            } else if (!isInsideBoundary && isDefaultShape == true) {
                boundaryPolygon?.points = createWorldMask()
                return
            }
        }
        // The returns above keep this step from undoing a switch to the ring made at exactly zoom
        // 10.
        if(googleMap.cameraPosition.zoom <= 10f && isDefaultShape == true) {
            boundaryPolygon?.points = createWorldMask()
        }
    }

    /**
     * The 50 km ring around the game centre, 101 points closed on itself; it stays empty until
     * onCreate computes it.
     */
    private var circleLatLngs = listOf<LatLng>()

    /**
     * Finishes early when there are no extras or no player for the game. Observers and listeners
     * are registered before setContentView, which comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(this.layoutInflater)

        viewModel = ViewModelProvider(this)[GameViewModel::class.java]

        val extras = intent.extras ?: run {
            finish()
            return
        }

        val controller =
            WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())

        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // The game arrives as JSON under "game_raw" and is parsed with an Instant adapter
        // registered for its time fields.
        val serializedGame = extras.getString("game_raw")
        val gson: Gson =
            GsonBuilder().registerTypeAdapter(
                Instant::class.java, InstantSerializer
            ).create()
        game = gson.fromJson(serializedGame, Game::class.java)

        // Without a player for this game, the rest of setup is skipped and the screen closes.
        player = GameSession.findMyPlayer(
            this.game
        ) ?: run {
            finish()
            return
        }

        this.viewModel.setPlayer(this.player!!)
        // The rifle team colour comes from the player's team, or from the default rifle team when
        // there is no team.
        CoroutineScope(Dispatchers.IO).launch {
            if (player!!.team != null) {
                RifleManager.instance.sendTeam(Team(player!!.team!!, false).color)
            } else {
                RifleManager.instance.sendTeam(Team.getRed().color)
            }
        }

        // Returns to the player, or to the game centre without a location, at zoom 17, with the
        // ring as the outer edge. It animates when the camera target is within the circle radius,
        // which falls back to half of maxCircleDiameter, and jumps otherwise. Example: radius 200
        // m and camera 150 m away gives an animation.
        binding.centerMapBTN.setOnClickListener {
            val map = map ?: return@setOnClickListener
            val cameraTarget = map.cameraPosition.target
            val myLocation = viewModel.location.value?.let { AppUtils.locationToLatLng(it) }
                ?: game.centerAsLatLng()
            val distance = AppUtils.distanceMeters(cameraTarget, myLocation)
            val circleRadius = viewModel.circleRadius.value ?: game.maxCircleDiameter * 0.5
            if (distance < circleRadius) {
                boundaryPolygon?.points = circleLatLngs
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        viewModel.location.value?.let { AppUtils.locationToLatLng(it) } ?: game.centerAsLatLng(), 17f
                    )
                )
            } else {
                boundaryPolygon?.points = circleLatLngs
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    viewModel.location.value?.let { AppUtils.locationToLatLng(it) } ?: game.centerAsLatLng(), 17f
                )
                )
            }
        }

        binding.reconnectRifleBTN.setOnClickListener {
            reconnectRifle()
        }

        // The client is handed to the view model, which then publishes the location and
        // gpsAvailable values observed in onMapReady.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        viewModel.attachLocationProvider(fusedLocationClient!!)

        // The map view gets no saved state. getMapAsync calls onMapReady later on the main thread,
        // after this method has filled markerIcons.
        binding.googleMapView.onCreate(null)
        binding.googleMapView.getMapAsync(this)

        markerIcons["TEXT"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_star, Color.WHITE)
        markerIcons["MEDKIT"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_heart, Color.WHITE)
        markerIcons["AMMO"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_ammo, Color.WHITE)
        markerIcons["SHIELD"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_shield, Color.WHITE)
        markerIcons["VISIBILITY"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_visibility, Color.WHITE)
        markerIcons["BLAST"] =
            AppUtils.drawableToBitmap(this, R.drawable.marker_blast, Color.WHITE)

        // Coarse location is requested along with fine location, and notification permission only
        // on Android 13 or later. Request code 73 is matched in onRequestPermissionsResult.
        val permissionsNeeded = mutableListOf<String>()
        if (!hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
            permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (permissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsNeeded.toTypedArray(),
                73
            )
        }

        if (this.game.countdownSeconds > 0) {
            val startCountDown = this.game.countdownSeconds

            // The go sounds, the countdown sound and the ready warning each run in their own
            // coroutine from the same start value.
            CoroutineScope(Dispatchers.IO).launch {
                runCountdown(startCountDown, this@GameActivity)
            }

            CoroutineScope(Dispatchers.IO).launch {
                runCountdownSound(startCountDown, this@GameActivity)
            }

            CoroutineScope(Dispatchers.IO).launch {
                runReadyWarning(startCountDown, this@GameActivity)
            }
        }

        // Ammo is always shown; shield, blast and visibility counters are hidden while their value
        // is 0.
        viewModel.ammo.observe(this) {
            binding.mapUIAmmo.text = it.toString()
        }

        viewModel.shield.observe(this) {
            binding.mapUIShield.text = it.toString()
            binding.mapUIShield.visibility =
                if (it != 0) View.VISIBLE else View.GONE
        }

        viewModel.blastAmmo.observe(this) {
            binding.mapUIBlast.text = it.toString()
            binding.mapUIBlast.visibility = if (it != 0) View.VISIBLE else View.GONE
        }

        viewModel.visibility.observe(this) {
            binding.mapUIVisibility.text = it.toString()
            binding.mapUIVisibility.visibility = if (it != 0) View.VISIBLE else View.GONE
        }

        // Updates the countdown label and hides the box at 0; a countdown of 0 also enables the
        // border check and the GPS-loss banner.
        viewModel.countdownSeconds.observe(this) {
            binding.notificationBoxBotLBL.text =
                getString(
                    R.string.content_label_countdown_sec_format,
                    it
                )
            if (it == 0) {
                binding.notificationBox.visibility = View.GONE
            }
        }

        // The activation sound plays only when active turns true.
        viewModel.active.observe(this) {
            if(!it) return@observe

            SoundManager.playSound(R.raw.activated)
        }

        // Every connection change refreshes the button; the success toast appears only after a
        // user-started reconnect.
        RifleManager.instance.connected.observe(this) { connected ->
            updateRifleButton(connected)
            if (connected && rifleReconnecting) {
                rifleReconnecting = false
                Toast.makeText(this, R.string.toast_rifle_reconnected, Toast.LENGTH_SHORT).show()
            }
        }
        // A bond failure is ignored when the flag is false or the rifle is still connected;
        // otherwise the dialog shows and the button is re-enabled.
        RifleManager.instance.bondFailed.observe(this) { failed ->
            if (!failed || RifleManager.instance.connected.value == true) return@observe
            rifleReconnecting = false
            val dialog = MessageDialog(this)
                .setTitle(R.string.dialog_rifle_disconnected)
                .setMessage(R.string.dialog_rifle_disconnected_desc)

            MainScope().launch {
                dialog.show()
            }
            binding.reconnectRifleBTN.isEnabled = true
            binding.reconnectRifleBTN.text = getString(R.string.btn_reconnect_rifle)
        }

        // Sets the timer from the game length before the first durationMillis value. Example: 90
        // minutes is 5,400,000 ms, giving hours 1, minutes 90 % 60 = 30 and seconds 0, shown as
        // "01:30:00".
        val millis = game.durationInMinutes * 60_000L
        binding.timerLBL.text = String.format(
            Locale.ENGLISH, "%02d:%02d:%02d",
            if (TimeUnit.MILLISECONDS.toHours(millis) == millis) 0L else
                TimeUnit.MILLISECONDS.toHours(millis) % 24,
            TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
            TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        )

        // Hours wrap at 24 and minutes and seconds at 60; for example 61,000 ms shows "00:01:01".
        viewModel.durationMillis.observe(this) {
            binding.timerLBL.text = String.format(
                Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(it) % 24,
                TimeUnit.MILLISECONDS.toMinutes(it) % 60,
                TimeUnit.MILLISECONDS.toSeconds(it) % 60
            )
        }

        // Moves the polygon's hole and the safezone ring to the new radius; before the map is
        // ready only the hole update is skipped.
        viewModel.maxCircleRadius.observe(this) { radius ->
            if (map != null) {
                boundaryPolygon?.holes =
                    listOf(createCircleLatLngs(viewModel.gameCenter, radius))
            }
            safezoneCircle?.radius = radius
            binding.googleMapView.invalidate()
        }

        this.viewModel.setGame(this.game)
        val connectivityManager = getSystemService(ConnectivityManager::class.java)
        viewModel.registerNetworkCallback(connectivityManager)

        // Computed here because onMapReady, which runs after onCreate returns, builds the polygon
        // from it.
        this.circleLatLngs =
            createCircleLatLngs(viewModel.gameCenter, boundaryRadius)
        // State 0 shows one lost-connection dialog whose button closes the screen. State 1
        // dismisses that dialog and tries to open the results. Other values are ignored.
        viewModel.connectionState.observe(this) { state ->
            when (state) {
                0 -> {
                    if (networkLostDialog != null) return@observe
                    networkLostDialog = MessageDialog(this)
                        .setTitle(R.string.dialog_network_lost_title)
                        .setMessage(R.string.dialog_network_lost_desc)
                        .setPositiveButton(R.string.dialog_network_lost_abort_btn) { _ ->
                            networkLostDialog!!.dismiss()
                            finish()
                        }
                    networkLostDialog!!.showOnce("net_lost")
                }

                1 -> {
                    if (networkLostDialog != null)
                        networkLostDialog!!.dismiss()

                    if (networkDialogDismissed) {
                        networkDialogDismissed = true
                        return@observe
                    }

                    networkLostDialog = null

                    MainScope().launch {
                        navigateToResult()
                    }
                }
            }
        }

        // Subscribes to the game's channel before the background service starts and hit callbacks
        // are attached.
        val subscriber = GameRealtimeClient.getInstance()
        subscriber!!.subscribe(this.game.pubnubChannel)

        GameBackgroundService.startGameService(this, game, player!!, viewModel)

        // The shot timestamp is read before any filtering. Hits on other players, unknown targets,
        // self-shots and unknown shooters are dropped. Sound and score apply to every accepted
        // hit, but only one report runs at a time. Example: if two hits arrive before the first
        // report finishes, both add score and only the first is reported.
        subscriber.onGotHit = onGotHit@{ target: Int, shooter: Int ->
            val shotTimestamp =
                RifleManager.instance
                    .shotTimestamp()
            if (player == null || target != player!!.id) return@onGotHit
            game.players
                .firstOrNull { target == it.id } ?: return@onGotHit
            if (shooter == player?.id) return@onGotHit
            val hitter =
                game.players
                    .firstOrNull { shooter == it.id } ?: return@onGotHit
            SoundManager.playSound(R.raw.hit)
            player!!.score =
                player!!.score + Thresholds.startValue
            if(hitPending) return@onGotHit
            hitPending = true
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    viewModel.reportHit(shotTimestamp, hitter)
                }
                finally {
                    hitPending = false
                }
            }
        }

        // Each pickup effect shows a 2.5 s banner with the amount picked up.
        viewModel.ammoEffect.observe(this) {
            showMessage(
                R.string.dialog_title_ammo_pickup,
                getString(
                    R.string.dialog_message_ammo_pickup,
                    it.amount
                ),
                2500
            )
        }

        viewModel.pickupLiveHealth.observe(this) {
            showMessage(
                R.string.dialog_title_health_pickup,
                getString(
                    R.string.dialog_message_health_pickup,
                    it.amount
                ),
                2500
            )
        }

        viewModel.shieldEffect.observe(this) {
            showMessage(
                R.string.dialog_title_shield_pickup,
                getString(
                    R.string.dialog_message_shield_pickup,
                    it.amount
                ),
                2500
            )
        }

        viewModel.blastEffect.observe(this) {
            showMessage(
                R.string.dialog_title_blast_pickup,
                getString(
                    R.string.dialog_message_blast_pickup,
                    it.amount
                ),
                2500
            )
        }

        setContentView(binding.root)
    }

    /**
     * Together with backPressedCallback, the back button does not leave the game screen.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {}

    override fun onStart() {
        super.onStart()
        binding.googleMapView.onStart()
    }

    override fun onStop() {
        binding.googleMapView.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.googleMapView.onLowMemory()
    }

    /**
     * Stops location updates and the game in the view model, and shows the system bars that
     * onCreate hid.
     */
    override fun onDestroy() {
        binding.googleMapView.onDestroy()
        viewModel.detachLocation()
        viewModel.stopGame()

        val controller =
            WindowCompat.getInsetsController(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.systemBars())

        super.onDestroy()
    }

    /**
     * The dialog is dismissed here and shown again in onResume; the receiver is unregistered only
     * when onResume registered it.
     */
    override fun onPause() {
        binding.googleMapView.onPause()
        super.onPause()
        networkLostDialog?.dismiss()
        if(receiverRegistered) {
            unregisterReceiver(gameEndedReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Checks only the first result and only when it is for fine location. Denying it leaves the
     * game, unsubscribes from the channel and closes the screen. Coarse location and notification
     * results are not acted on.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 73 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED
            && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
            this.lifecycleScope.launch {
                Logger.e(TAG, "Player denied ACCESS_FINE_LOCATION, leaving game")
                GameSession.leaveGame(GameSession.getGameId())
                GameRealtimeClient.getInstance()!!.unsubscribe(game.pubnubChannel)
                this@GameActivity.finish()
                super@GameActivity.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    /**
     * Created enabled, so it consumes every back press dispatched while the activity is active.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            // do nothing

            return
        }
    }

    /**
     * Opens the results first when the game already ended; the receiver is registered only when
     * that did not happen. RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
     */
    override fun onResume() {
        super.onResume()
        binding.googleMapView.onResume()
        if (navigateToResult()) return
        ContextCompat.registerReceiver(
            this,
            gameEndedReceiver,
            IntentFilter("com.telleza.mantiz.GAME_ENDED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        receiverRegistered = true
        // A lost-connection dialog closed by onPause shows again.
        networkLostDialog?.showOnce("net_lost")
        requestLocationUpdates()
    }

    /**
     * Stamps the newest timed banner, which hideNotificationIfExpired compares against.
     */
    public fun setNotificationTimestamp(timestamp: Long) {
        this.lastNotificationTime = timestamp
    }

    public fun isResultShown(): Boolean = resultShown

    public fun setHitPending(pending: Boolean) {
        this.hitPending = pending
    }

    /**
     * Uses a flat approximation: meters become km, are divided by the 6371 km Earth radius and are
     * converted to degrees, with longitude widened by 1/cos(latitude). Example: 50,000 m gives 50
     * / 6371 ≈ 0.00785 rad ≈ 0.45°, and at latitude 60° longitude spans about 0.90°. The ring has
     * 100 points at 3.6° steps and starts due east of the centre.
     */
    private fun createCircleLatLngs(center: LatLng, radius: Double): List<LatLng>
    {
        val points = 100
        val latRad = Math.toRadians(center.latitude)

        val dLat = Math.toDegrees(radius / 1000 / 6371)
        val dLng = dLat / cos(latRad)

        val circlePoints = mutableListOf<LatLng>()
        val angleStep = (2.0 * Math.PI) / points

        for (i in 0 until points) {
            val theta = i * angleStep
            val latOffset = dLat * sin(theta)
            val lngOffset = dLng * cos(theta)

            val pointLat = center.latitude + latOffset
            val pointLng = center.longitude + lngOffset
            circlePoints.add(LatLng(pointLat, pointLng))
        }
        // Repeating the first point closes the ring, making 101 points.
        circlePoints.add(circlePoints[0])
        return circlePoints
    }

    /**
     * A rectangle reaching to ±89° latitude with points at longitude 0, so each edge spans 180°;
     * it replaces only the outer points, and the hole stays in place.
     */
    private fun createWorldMask(): List<LatLng> {
        return listOf(
            LatLng(89.0, -180.0),
            LatLng(89.0, 0.0),
            LatLng(89.0, 180.0),
            LatLng(-89.0, 180.0),
            LatLng(-89.0, 0.0),
            LatLng(-89.0, -180.0),
            LatLng(89.0, -180.0)
        )
    }

    /**
     * Builds a box from points 225° and 45° from the centre at boundaryRadius, which puts its
     * corners on the diagonal. Example: 50,000 m gives a half-side of about 50,000 × cos 45° ≈
     * 35,355 m. Returns true only when all four corners of the visible region lie inside the box.
     */
    private fun isInsideBounds(
        visibleRegion: VisibleRegion,
        center: LatLng,
        boundaryRadius: Double
    ): Boolean {
        val bounds = LatLngBounds(
            AppUtils.destinationPoint(
                center,
                boundaryRadius,
                225.0
            ),
            AppUtils.destinationPoint(
                center,
                boundaryRadius,
                45.0
            )
        )

        return bounds.contains(visibleRegion.nearLeft)
                && bounds.contains(visibleRegion.nearRight)
                && bounds.contains(visibleRegion.farLeft)
                && bounds.contains(visibleRegion.farRight)
    }
}
