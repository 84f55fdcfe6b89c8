/*
 * Plays the game's sound effects through one process-wide SoundPool. init must run first to store
 * the context. loadSounds then builds the pool and loads each listed raw sound into soundIds,
 * mapping resource id to pool sound id. playSound and the alarm methods read that map and use the
 * pool, so they need loadSounds to have run. The two alarms keep their playing stream ids in
 * fields, with -1 meaning none, so the stop methods halt exactly the stream they started.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN
import android.media.AudioAttributes.USAGE_GAME
import android.media.SoundPool
import android.util.SparseIntArray
import androidx.annotation.RawRes
import androidx.core.util.set
import com.telleza.mantiz.R

@SuppressLint("StaticFieldLeak")
object SoundManager {

    private val tag = "AudioManager"
    /**
     * Guards init so only the first context passed is kept; later calls are ignored.
     */
    private var initialized = false
    private lateinit var pool: SoundPool
    private lateinit var appContext: Context

    /**
     * Maps raw resource ids to the sound ids SoundPool.load returned; a missing key means the
     * sound was never loaded.
     */
    private val soundIds = SparseIntArray()

    /**
     * -1 means no tracked alarm stream; the start methods set these and the stop methods reset
     * them.
     */
    private var alarmStreamId = -1
    private var alarmOutsideStreamId = -1

    fun init(context: Context) {
        if (initialized) return
        appContext = context
        initialized = true
    }

    fun playSound(@RawRes rawRes: Int) {

        //Get the appropriate SoundPool id from our SparseIntArray
        if (soundIds[rawRes, Integer.MIN_VALUE] != Integer.MIN_VALUE) {
            // Integer.MIN_VALUE serves as the not-found default, so unknown resources play
            // nothing. Plays at full volume on both sides, priority 1, no loop, normal rate.
            val soundId = soundIds[rawRes]
            pool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    fun loadSounds() {
        // At most ten streams; when the limit is exceeded SoundPool stops the lowest-priority
        // stream, so alarms at priority 5 outlast effects at priority 1.
        pool = SoundPool.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(CONTENT_TYPE_UNKNOWN)
                    .setUsage(USAGE_GAME)
                    .build()
            )
            .setMaxStreams(10).build()

        /**
         * Pre load sounds
         */
        soundIds[R.raw.activated] = pool.load(appContext, R.raw.activated, 1)
        // Loading is asynchronous: each load returns its id at once, before the sound is ready.
        soundIds[R.raw.alarm] = pool.load(appContext, R.raw.alarm, 1)
        soundIds[R.raw.alarm_outside_circle] = pool.load(appContext, R.raw.alarm_outside_circle, 1)
        soundIds[R.raw.countdown] = pool.load(appContext, R.raw.countdown, 1)
        soundIds[R.raw.gameover] = pool.load(appContext, R.raw.gameover, 1)
        soundIds[R.raw.getreadytoplay] = pool.load(appContext, R.raw.getreadytoplay, 1)
        soundIds[R.raw.hit] = pool.load(appContext, R.raw.hit, 1)
        soundIds[R.raw.keepgoing] = pool.load(appContext, R.raw.keepgoing, 1)
        soundIds[R.raw.laser] = pool.load(appContext, R.raw.laser, 1)
        soundIds[R.raw.no_ammo] = pool.load(appContext, R.raw.no_ammo, 1)
        soundIds[R.raw.welldone] = pool.load(appContext, R.raw.welldone, 1)
        soundIds[R.raw.ammo_pickup] = pool.load(appContext, R.raw.ammo_pickup, 1)

        soundIds[R.raw.shield_hit] = pool.load(appContext, R.raw.shield_hit, 1)
        soundIds[R.raw.health_pickup] = pool.load(appContext, R.raw.health_pickup, 1)
        soundIds[R.raw.poweron] = pool.load(appContext, R.raw.poweron, 1)
        soundIds[R.raw.on_hit] = pool.load(appContext, R.raw.on_hit, 1)
        soundIds[R.raw.blast_shot] = pool.load(appContext, R.raw.blast_shot, 1)
        soundIds[R.raw.two_trigger_warning] =
            pool.load(appContext, R.raw.two_trigger_warning, 1)
        soundIds[R.raw.gogogo] = pool.load(appContext, R.raw.gogogo, 1)
        soundIds[R.raw.friendly_fire] =
            pool.load(appContext, R.raw.friendly_fire, 1)
    }

    fun startAlarm() {
        if (soundIds[R.raw.alarm, -1] != -1) {
            // An alarm still playing is stopped first, so its stream id is not lost.
            stopAlarm()
            // A loop count of 14 repeats the alarm, so it plays 15 times in total, at priority 5.
            alarmStreamId = pool.play(soundIds[R.raw.alarm], 1f, 1f, 5, 14, 1f)

        }
    }

    fun startAlarmOutsideCircle() {
        if (soundIds[R.raw.alarm_outside_circle, -1] != -1) {
            // Starting only when no stream is tracked keeps repeated calls from stacking copies of
            // this loop, which with -1 repeats until stopped.
            if (alarmOutsideStreamId == -1)
                alarmOutsideStreamId = pool.play(
                    soundIds[R.raw.alarm_outside_circle],
                    1f,
                    1f,
                    5,
                    -1,
                    1f
                )
        }

    }

    fun stopAlarm() {
        // Resetting to -1 lets a later start begin a new stream and makes a second stop do
        // nothing.
        if (alarmStreamId != -1) {
            pool.stop(alarmStreamId)
            alarmStreamId = -1
        }
    }

    fun stopAlarmOutsideCircle() {
        if (alarmOutsideStreamId != -1) {
            pool.stop(alarmOutsideStreamId)
            alarmOutsideStreamId = -1
        }
    }

}
