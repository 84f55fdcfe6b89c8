/*
 * Holds the single game, player and view model shared by the service and the code that starts it;
 * start fills them and resets ended, and callers check isReady first, since reading an unset
 * lateinit property throws.
 */
package com.telleza.mantiz.ui.game

import com.telleza.mantiz.data.Game
import app.data.Player
import ui.game.viewmodel.GameViewModel

object GameSession {

    lateinit var game: Game
    lateinit var player: Player
    lateinit var viewModel: GameViewModel
    var ended = false

    fun start(
        game: Game,
        player: Player,
        viewModel: GameViewModel
    ) {
        this.game = game
        this.player = player
        this.viewModel = viewModel
        this.ended = false
    }

    fun isReady(): Boolean {
        return ::game.isInitialized &&
                ::player.isInitialized &&
                ::viewModel.isInitialized
    }
}
