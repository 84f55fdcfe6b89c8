package com.telleza.mantiz.ui.game

import androidx.activity.OnBackPressedCallback

// Consumes back presses so that they do nothing.
class BackPressBlocker : OnBackPressedCallback(true) {
    /**
     * Enabled from construction, so it intercepts as soon as it is registered.
     */
    override fun handleOnBackPressed() {
    }
}
