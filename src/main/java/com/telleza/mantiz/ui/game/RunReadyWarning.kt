/*
 * Waits timeGame minus eight seconds (for example, 52 s when timeGame is 60), then plays the
 * get-ready sound unless the result is already showing.
 */
package com.telleza.mantiz.ui.game

import app.util.SoundManager
import com.telleza.mantiz.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun runReadyWarning(timeGame: Int, activity: GameActivity) {
    delay((timeGame - 8).seconds)
    if (activity.isResultShown()) {
        return
    }
    SoundManager.playSound(R.raw.getreadytoplay)
}
