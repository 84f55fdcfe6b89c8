package com.telleza.mantiz.ui.game

import app.data.Player
import app.rifle.LcdLine
import app.rifle.RifleManager
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Shows the hit and the shooter's name on the rifle display, then clears it after a second.
internal suspend fun runHitSequence(duration: Long, player: Player, activity: GameActivity) {
    RifleManager.instance.sendText(
        LcdLine.LCD_TOP,
        "HIT"
        ,
        duration
    )
    RifleManager.instance.sendText(
        LcdLine.LCD_BOTTOM,
        player.displayName,
        duration
    )
    // This one-second wait is fixed and does not depend on duration.
    delay(
        1.seconds
    )
    RifleManager.instance.resetLcd()
    // The pending flag clears only after the LCD reset.
    activity.setHitPending(false)
}
