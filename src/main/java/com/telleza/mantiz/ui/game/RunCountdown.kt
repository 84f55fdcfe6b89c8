package com.telleza.mantiz.ui.game

import app.util.SoundManager
import com.telleza.mantiz.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Plays the "go" sound every five seconds until no more than five seconds are left.
internal suspend fun runCountdown(total: Int, activity: GameActivity) {
    // Total 20: remaining starts at 15, so sounds play at 0s, 5s and 10s, then stop at 5.
    var remaining = total - 5
    SoundManager
        .playSound(
            R.raw.gogogo
        )
    while (remaining > 5) {
        delay(5.seconds)
        // Checked after each wait, so the loop stops once results show.
        if (activity.isResultShown()) {
            return
        }
        SoundManager.playSound(R.raw.gogogo)
        remaining -= 5
    }
}
