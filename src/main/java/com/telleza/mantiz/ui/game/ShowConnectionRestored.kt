/*
 * Shows a short toast saying that the connection is restored.
 */
package com.telleza.mantiz.ui.game

import android.widget.Toast

internal fun showConnectionRestored(activity: GameActivity) {
    Toast.makeText(activity, "Connection restored", Toast.LENGTH_SHORT)
        .show()
}
