/*
 * Runs one player's side of a live game: it holds the LiveData the screen observes (ammo, shield,
 * visibility, border radii, countdown, connection and GPS state), drives the rifle LCD and sounds,
 * and reports hits and positions through GameSession. setPlayer and setGame must run first,
 * because location fixes, timers and hit packets all read `me`, `game` and `gameCenter`;
 * attachLocationProvider must precede startLocationUpdates. setGame starts a countdown timer whose
 * finish starts the game timer; each game-timer tick shrinks the border circle and may upload the
 * GPS position. Location fixes decide whether the player is inside the border and collect markers
 * within reach. Hit packets put the player into a 10-second cooldown and queue the hit in a FIFO
 * that a single retrying coroutine drains, restarted when connectivity returns.
 */
package ui.game.viewmodel

import android.Manifest
import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.CountDownTimer
import android.os.Looper
import androidx.annotation.RequiresPermission
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.telleza.mantiz.R
import com.telleza.mantiz.data.Game
import app.data.HitPacket
import app.data.MarkerInfo
import app.data.Player
import app.data.TimestampEvent
import app.game.GameSession
import app.rifle.LcdLine
import app.rifle.RifleManager
import app.util.AppUtils
import app.util.SoundManager
import app.util.Thresholds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import java.time.Instant
import java.util.ArrayDeque
import kotlin.math.min

/**
 * Fields updated with setValue must be written on the main thread; callbacks that may run
 * elsewhere use postValue instead.
 */
class GameViewModel : ViewModel() {
    private val tag = "GameVM"

    /**
     * Both are lateinit: any call that reads them before setGame or setPlayer throws.
     */
    private lateinit var game: Game
    private lateinit var me: Player
    /**
     * At most one upload loop runs at a time; flushHitQueue starts a new one only when this is
     * null or finished.
     */
    private var uploadJob: Job? = null
    private var sessionJob: Job? = null
    lateinit var gameCenter: LatLng
        private set

    /**
     * cdTimer counts the pre-game countdown, and its onFinish starts gTimer, which runs for the
     * rest of the game.
     */
    private var cdTimer: CountDownTimer? = null
    private var gTimer: CountDownTimer? = null

    private val _ammo = MutableLiveData<Int>()
    private val _blastAmmo = MutableLiveData<Int>()
    private val _hitCount = MutableLiveData<Int>()
    private val _visibility = MutableLiveData(0)
    private val _countdownSeconds = MutableLiveData<Int>()
    private val _durationMillis = MutableLiveData<Long>()
    private val _maxCircleRadius = MutableLiveData<Double>()
    private val _circleRadius = MutableLiveData<Double>()
    private val _minCircleRadius = MutableLiveData<Double>()
    private val _shield = MutableLiveData(0)
    private val _gameOver = MutableLiveData(false)
    private val _gpsAvailable = MutableLiveData<Boolean>()

    /**
     * Wall-clock millis before which gTimer skips GPS uploads; the initial 0 lets the first
     * eligible tick send.
     */
    private var gpsNextUpdate = 0L

    /**
     * Shares this object's monitor with flushHitQueue and the upload loop's synchronized blocks,
     * so queue edits never interleave.
     */
    @Synchronized
    private fun addPendingHit(shooter: Int?, assist: Boolean) {
        pendingHits.addLast(PendingHit(shooter, assist))
        flushHitQueue()
    }

    @Synchronized
    private fun flushHitQueue() {
        // If there's an upload in progress, or nothing to send, nothing to do.
        if (uploadJob?.isActive == true || pendingHits.isEmpty()) return

        // The loop reads the queue head under the lock but sends it without the lock, so new hits
        // can be queued while a request is in flight.
        uploadJob = viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                // An empty queue ends the loop and thus the job.
                val next = synchronized(this@GameViewModel) { pendingHits.firstOrNull() } ?: break
                // Only HTTP 429 or an IOException leads to a retry; any other response code counts
                // as delivered and the hit is dropped from the queue.
                val shouldBackoff = try {
                    val resp = GameSession.reportGotHit(next.shooter, next.assist)
                    resp.code() == 429
                } catch (_: IOException) {
                    true
                }
                if (shouldBackoff) {
                    // Waits 2 s and retries the same head, with no limit on attempts.
                    delay(2000L)
                    continue
                }
                synchronized(this@GameViewModel) {
                    // The head is removed only if it still equals the item just sent; PendingHit
                    // is a data class, so this compares by shooter and assist values.
                    if (pendingHits.firstOrNull() == next) {
                        pendingHits.removeFirst()
                    }
                }
            }
        }
        // Re-flushes when the loop ends, which picks up hits added after the loop saw an empty
        // queue but while the job still counted as active.
        uploadJob?.invokeOnCompletion { c -> onUploadFinished(c) }
    }

    private fun onUploadFinished(e: Throwable?) {
        // A cancelled upload (the view model cleared) is not restarted on the cancelled scope.
        if (e is CancellationException) return
        this.flushHitQueue()
    }

    /**
     * Starts at -1; resumeFiringInside sets 0, and stopFiringOutside deactivates the player only
     * on the step from 0 to 1, so being outside before any inside fix does not deactivate.
     */
    private var fireState = -1
    private var locationCallback: LocationCallback? = null
    private val _active = MutableLiveData(false)
    private val _borderEnabled = MutableLiveData(true)
    private val _insideBorder = MutableLiveData(true)
    private val _eliminated = MutableLiveData(false)
    /**
     * 1 means online, 0 means the network was lost; gTimer sends GPS only while this is 1.
     */
    private val _connectionState = MutableLiveData(1)
    /**
     * Effect streams carry the amount of each pickup or hit, wrapped in TimestampEvent.
     */
    private val _hitEffect = MutableLiveData<TimestampEvent>()
    private val _shieldEffect = MutableLiveData<TimestampEvent>()
    private val _pickupLiveHealth = MutableLiveData<TimestampEvent>()
    private val _ammoEffect = MutableLiveData<TimestampEvent>()
    private val _blastEffect = MutableLiveData<TimestampEvent>()
    private val _visibilityEffect = MutableLiveData<TimestampEvent>()
    private val _location = MutableLiveData<Location>()
    private var fusedClient: FusedLocationProviderClient? = null
    private var connectivityManager: ConnectivityManager? = null

    val active: LiveData<Boolean> get() = _active
    val ammo: LiveData<Int> get() = _ammo
    val ammoEffect: LiveData<TimestampEvent> get() = _ammoEffect
    val blastAmmo: LiveData<Int> get() = _blastAmmo
    val blastEffect: LiveData<TimestampEvent> get() = _blastEffect
    val countdownSeconds: LiveData<Int> get() = _countdownSeconds
    val eliminated: LiveData<Boolean> get() = _eliminated
    val durationMillis: LiveData<Long> get() = _durationMillis
    val hitEffect: LiveData<TimestampEvent> get() = _hitEffect
    val insideBorder: LiveData<Boolean> get() = _insideBorder
    val borderEnabled: LiveData<Boolean> get() = _borderEnabled
    val location: LiveData<Location> get() = _location
    val connectionState: LiveData<Int> get() = _connectionState
    val shieldEffect: LiveData<TimestampEvent> get() = _shieldEffect
    val pickupLiveHealth: LiveData<TimestampEvent> get() = _pickupLiveHealth
    val shield: LiveData<Int> get() = _shield
    val gameOver: LiveData<Boolean> get() = _gameOver
    val gpsAvailable: LiveData<Boolean> get() = _gpsAvailable
    val hitCount: LiveData<Int> get() = _hitCount

    val visibility: LiveData<Int>
        get() = _visibility

    val maxCircleRadius: LiveData<Double>
        get() = _maxCircleRadius

    val circleRadius: LiveData<Double>
        get() = _circleRadius

    val minCircleRadius: LiveData<Double>
        get() = _minCircleRadius

    /**
     * FIFO of hits awaiting upload, guarded by this object's monitor.
     */
    private val pendingHits = ArrayDeque<PendingHit>()

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                val currentState = _connectionState.value
                // Only the step from 0 back to 1 re-flushes the hit queue; further capability
                // changes while online are ignored.
                if (currentState != null && currentState == 0) {
                    _connectionState.postValue(1)
                    flushHitQueue()
                }
            }
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Marks the connection lost; queued hits keep retrying through the IOException path
            // regardless.
            _connectionState.postValue(0)
        }
    }

    /**
     * Collects a marker only while it is still on the map, after the countdown has reached 0, with
     * a known location, and within 5 m: a marker 4.2 m away is taken, one 5.1 m away is not.
     */
    fun collectMarker(mark: MarkerInfo) {
        if (mark.target == null || this._countdownSeconds.value == null) return
        if (this._countdownSeconds.value!! > 0) return // don't collect until the countdown is over
        if (_location.value == null) return
        if (AppUtils.distanceMeters(AppUtils.markerToLatLng(mark), AppUtils.locationToLatLng(_location.value!!)) > 5.0F) return

        when (mark.type) {
            "VISIBILITY" -> {
                SoundManager.playSound(R.raw.poweron)
                // Visibility is replaced by the marker amount, not added to it.
                _visibility.setValue(mark.amount)
                _visibilityEffect.setValue(TimestampEvent(mark.amount))
            }

            "AMMO" -> {
                SoundManager.playSound(R.raw.ammo_pickup)
                // Ammo is additive: 3 rounds plus a 10-round marker gives 13.
                _ammo.setValue((_ammo.value ?: 0) + mark.amount)
                _ammoEffect.setValue(TimestampEvent(mark.amount))
            }

            // Text markers are left on the map.
            "TEXT" -> return

            "BLAST" -> {
                SoundManager.playSound(R.raw.poweron)
                _blastAmmo.setValue((_blastAmmo.value ?: 0) + mark.amount)
                _blastEffect.setValue(TimestampEvent(mark.amount))
            }

            "MEDKIT" -> {
                SoundManager.playSound(R.raw.health_pickup)
                // Health is not tracked here; only the event carrying the amount is emitted.
                _pickupLiveHealth.setValue(TimestampEvent(mark.amount))
            }

            "SHIELD" -> {
                SoundManager.playSound(R.raw.shield_hit)
                _shield.setValue((_shield.value ?: 0) + mark.amount)
                _shieldEffect.setValue(TimestampEvent(mark.amount))
            }
        }
        // An unmatched type also ends here, so the marker is removed with no effect; clearing
        // target makes later processMarkers passes skip it through the first guard.
        mark.target!!.remove()
        mark.target = null
    }

    /** Information about a hit awaiting upload confirmation.  */
    private data class PendingHit(val shooter: Int?, val assist: Boolean)

    /**
     * Packets are ignored while eliminated or while `me.isInitialized` is false, which is the
     * 10-second cooldown after a previous hit.
     */
    @Synchronized
    fun onPacket(packet: HitPacket, assist: Boolean = false) {
        if (_eliminated.value == true || !me.isInitialized) return

        /**
         * The same pingId tags every LCD write for this hit and is passed to clearPing at
         * the end.
         */
        val pingId = RifleManager.instance.beginPing(true)
        /**
         * A source of -1 has no shooter: no "HIT BY" line is shown and the hit is queued with a
         * null shooter.
         */
        if (packet.source != -1) {
            CoroutineScope(Dispatchers.IO).launch {
                RifleManager.instance.sendText(LcdLine.LCD_TOP, "HIT BY", pingId)
            }
        }

        /**
         * An unknown source gives null here, so the LCD shows an empty name.
         */
        val hittingPlayer = game.players.firstOrNull { packet.source == it.id }
        /**
         * Clearing this blocks further packets until the cooldown coroutine sets it again.
         */
        me.isInitialized = false
        me.score = me.score + Thresholds.minValue
        me.hitBy = me.hitBy + 1
        game.resortPlayers()

        /**
         * In elimination games the hit is neither queued for upload nor followed by the cooldown
         * coroutine, so `isInitialized` stays false.
         */
        if (game.elimination) {
            _eliminated.setValue(true)
            return
        }

        if (!assist || _eliminated.value == true) {
            // The alarm starts 100 ms later on the main thread; the cooldown coroutine stops it.
            MainScope().launch {
                delay(100)
                SoundManager.startAlarm()
            }
        }
        /**
         * Shows the shooter, queues the upload, then after 10 000 ms re-enables hits and restores
         * the LCD, in that order.
         */
        viewModelScope.launch(Dispatchers.IO) {
            RifleManager.instance.sendText(LcdLine.LCD_BOTTOM, hittingPlayer?.displayName ?: "", pingId)
            addPendingHit(if (packet.source == -1) null else packet.source, assist)
            delay(10 * 1000)
            me.isInitialized = true

            RifleManager.instance.sendText(LcdLine.LCD_TOP, " WWW.LT.EXAMPLE ", pingId)
            RifleManager.instance.sendText(LcdLine.LCD_BOTTOM, "", pingId)
            SoundManager.stopAlarm()
            SoundManager.playSound(R.raw.keepgoing)
            RifleManager.instance.clearPing(pingId)
        }
    }

    /**
     * Nulling the client makes startLocationUpdates throw until a provider is attached again.
     */
    fun detachLocation() {
        locationCallback?.let { fusedClient?.removeLocationUpdates(it) }
        this.fusedClient = null
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun startLocationUpdates() {
        // High-accuracy fixes every 2500 ms, delivered on the main looper so the callback may use
        // setValue.
        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            2500L // 2.5 seconds
        ).build()
        // Both !! throw unless attachLocationProvider ran first.
        this.fusedClient!!.requestLocationUpdates(request, this.locationCallback!!, Looper.getMainLooper())
    }

    fun setPlayer(self: Player) {
        this.me = self
    }

    fun setGame(leGame: Game) {
        this.game = leGame
        this._ammo.value = leGame.ammo
        this._blastAmmo.value = 0
        this._hitCount.value = 0
        this.gameCenter = LatLng(leGame.centerLatitude, leGame.centerLongitude)
        this._countdownSeconds.value = leGame.countdownSeconds
        // Diameters from the game settings are halved into radii.
        this._minCircleRadius.value = leGame.minCircleDiameter * 0.5
        this._circleRadius.value = leGame.maxCircleDiameter * 0.5
        this._maxCircleRadius.value = leGame.maxCircleDiameter * 0.5
        val now = Instant.now()
        // On first entry the game starts once the countdown ends; a rejoin keeps the stored start
        // time.
        if (this.game.startTime == null) this.game.startTime =
            now.plusSeconds(leGame.countdownSeconds.toLong())
        // This is the time since the countdown began: start set to now+30 s with a 30 s countdown
        // gives 0, while rejoining 2 min after start gives 120000+30000 = 150000.
        var timeRemaining = now.toEpochMilli() - this.game.startTime!!
            .toEpochMilli() + (leGame.countdownSeconds * 1000L)
        // A 10-minute game with 150000 ms elapsed shows 450000; the result never drops below 0.
        _durationMillis.setValue(
            (leGame.durationInMinutes * 60L * 1000 - timeRemaining).coerceAtLeast(0)
        )

        // A minimum radius of 0 or less disables the border and treats the player as always
        // inside.
        if (_minCircleRadius.value!! <= 0.0) {
            _borderEnabled.postValue(false)
            _insideBorder.postValue(true)
        }

        // Counts the full countdown from the settings even on a rejoin.
        cdTimer = object : CountDownTimer(leGame.countdownSeconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.launch(Dispatchers.IO) {
                    RifleManager.instance.sendText(
                        LcdLine.LCD_BOTTOM,
                        AppUtils.formatDuration(
                            (millisUntilFinished / 1000).toInt(),
                            true
                        )
                    )
                }
                _countdownSeconds.postValue(_countdownSeconds.value!! - 1)
            }

            override fun onFinish() {
                _countdownSeconds.postValue(0)
                if (!game.activateAtBorder) {
                    _active.postValue(true)
                }
                // gTimer is assigned before cdTimer.start() below, which matters because a
                // zero-length countdown can finish at once.
                gTimer!!.start()
            }
        }
        // Same 450000 ms as the example above, but not clamped: a negative remainder makes gTimer
        // finish as soon as it starts.
        timeRemaining = (leGame.durationInMinutes * 60L * 1000) - (timeRemaining)
        // Started when the countdown finishes.
        gTimer = object : CountDownTimer(timeRemaining, 1000) {
            override fun onTick(millisRemaining: Long) {
                viewModelScope.launch(Dispatchers.IO) {
                    val text = AppUtils.formatDuration(
                        (millisRemaining / 1000).toInt(),
                        true
                    ) +
                            "   #" + (if (me.rank == 0) "-" else me.rank)
                    // The rifle LCD shows remaining time and rank, with "-" while the rank is 0.
                    RifleManager.instance.sendText(LcdLine.LCD_BOTTOM, text)
                }
                _durationMillis.postValue(millisRemaining)
                val startTimestamp = game.startTime!!.toEpochMilli()
                val totalInterval = game.durationInMinutes * 60 * 1000L
                val secondsLeft = ((startTimestamp + totalInterval) / 1000L
                        - Instant.now().toEpochMilli() / 1000L).toInt()
                // Fraction of the game elapsed, using whole seconds: with 600000 ms in total and
                // 150 s left it is 1 - 150000/600000 = 0.75.
                val intervalFraction = (1f - 1000 * (secondsLeft.coerceAtLeast(0)
                        .toFloat()) / totalInterval.toFloat())


                // The next send is allowed gpsUpdateFrequency seconds after each attempt, whether
                // it failed or not.
                if (gpsNextUpdate < System.currentTimeMillis()) {
                    if (_connectionState.value == 1) {
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                // With no fix yet, the !! throws inside the try and is swallowed.
                                GameSession
                                    .sendGpsPosition(AppUtils.locationToLatLng(_location.value!!))
                            } catch (_: Exception) {
                                // Ignore for the time being
                            } finally {
                                gpsNextUpdate =
                                    System.currentTimeMillis() + (game.gpsUpdateFrequency * 1000L)
                            }
                        }
                    }
                }

                // Linear shrink from max to min: max 400, min 100, fraction 0.75 gives 175 m,
                // posted as radius 87.5.
                val diameter = (game.maxCircleDiameter
                        + (game.minCircleDiameter - game.maxCircleDiameter) * intervalFraction)
                // Clamped between the min and max diameters and to at least 2 m before halving.
                _maxCircleRadius.postValue(
                    (min(
                        diameter.coerceAtLeast(
                            game.minCircleDiameter
                        ),
                        game.maxCircleDiameter
                    ).coerceAtLeast(2.0)) * 0.5
                )
            }

            override fun onFinish() {
                // At the end the border settles at the minimum radius.
                _maxCircleRadius.postValue(_minCircleRadius.value)
                _gameOver.postValue(true)
            }
        }
        cdTimer?.start()
    }

    /**
     * Must follow setGame, since the callback reads game, gameCenter and the max radius.
     */
    fun attachLocationProvider(provider: FusedLocationProviderClient) {
        this.fusedClient = provider

        this.locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                if (locationResult.locations.size < 1) {
                    return
                }
                // Border checks run only when a minimum circle exists; otherwise insideBorder
                // keeps its last value.
                if (game.minCircleDiameter > 0) {
                    val inGameZone: Boolean = if (game.centerSafezone) {
                        val distance = AppUtils.distanceMeters(
                            AppUtils.locationToLatLng(
                                locationResult.locations[0]
                            ), game.centerAsLatLng()
                        )
                        distance < game.minCircleDiameter / 2
                    } else {
                        false
                    }
                    _borderEnabled.postValue(inGameZone)

                    // Inside means within the current shrinking radius: 90 m from the centre with
                    // radius 87.5 is outside.
                    _insideBorder.setValue(
                        AppUtils.distanceMeters(
                            gameCenter,
                            AppUtils.locationToLatLng(locationResult.locations[0])
                        ) <= _maxCircleRadius.value!!
                    )
                }
                // Re-evaluated on every fix, so the alarm restarts on each fix taken outside.
                if (_insideBorder.value!!) {
                    resumeFiringInside()
                } else {
                    stopFiringOutside()
                }

                // Stored before processMarkers because collectMarker measures distances from this
                // location.
                _location.setValue(locationResult.locations[0])
                processMarkers()
            }

            override fun onLocationAvailability(availability: LocationAvailability) {
                _gpsAvailable.postValue(availability.isLocationAvailable)
            }
        }
    }

    fun registerNetworkCallback(conman: ConnectivityManager) {
        connectivityManager = conman
        // Stays registered until stopGame unregisters it.
        conman.registerNetworkCallback(AppUtils.validatedInternetRequest(), networkCallback)
    }

    fun stopFiringOutside() {
        // Outside-border effects apply only after the countdown and while not eliminated.
        if (_eliminated.value == false && _countdownSeconds.value != null && _countdownSeconds.value == 0) {
            SoundManager.startAlarmOutsideCircle()
            if (fireState == 0) {
                this.fireState = 1
                me.active = false
            }
        }
    }

    fun resumeFiringInside() {
        fireState = 0
        me.active = true
        SoundManager.stopAlarmOutsideCircle()
    }

    fun processMarkers() {
        for (mark in game.markers) {
            collectMarker(mark)
        }
    }

    fun enterSpectator() {
        _active.setValue(true)
        me.active = true
        me.isInitialized = true
    }

    /**
     * Cancels both timers and the network callback; queued hit uploads are not cancelled here.
     */
    fun stopGame() {
        if (this.cdTimer != null) {
            this.cdTimer!!.cancel()
        }
        if (this.gTimer != null) {
            this.gTimer!!.cancel()
        }
        if (this.sessionJob != null) {
            this.sessionJob!!.cancel()
        }
        SoundManager.stopAlarmOutsideCircle()
        // Released with the game; a recreated screen registers it again.
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        connectivityManager = null
        _gameOver.postValue(true)
    }

    /**
     * Queues a non-assist hit credited to the hitter, through the same retrying upload path.
     */
    fun reportHit(shotTimestamp: Long, hitter: Player) {
        addPendingHit(hitter.id, false)
    }

    fun fireBlastShot(me: Player) {
        // Elvis binds tighter than `<`, so this reads `(value ?: 0) < 1`: an unknown or empty
        // blast count fires nothing.
        if (_blastAmmo.value ?: 0 < 1) return

        CoroutineScope(Dispatchers.IO).launch {
            RifleManager.instance.sendSettings(me.id, true, 3)
        }
        // The count drops at once, without waiting for the rifle write: 1 becomes 0 and the next
        // call returns early.
        _blastAmmo.setValue(_blastAmmo.value!! - 1)
    }

    fun fireSingleShot(me: Player) {
        if (_ammo.value ?: 0 < 1) return

        CoroutineScope(Dispatchers.IO).launch {
            RifleManager.instance.sendSettings(me.id, false, 3)
        }
        _ammo.setValue(_ammo.value!! - 1)
    }
}
