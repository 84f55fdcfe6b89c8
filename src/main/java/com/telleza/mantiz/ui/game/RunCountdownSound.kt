/*
 * Waits timeGame minus six seconds (for example, 54 s when timeGame is 60), then plays the
 * countdown sound unless the result is already showing.
 */
package com.telleza.mantiz.ui.game

import app.util.SoundManager
import com.telleza.mantiz.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun runCountdownSound(timeGame: Int, activity: GameActivity) {
    delay((timeGame - 6).seconds)
    if (activity.isResultShown()) {
        return
    }
    SoundManager
        .playSound(R.raw.countdown)
}
