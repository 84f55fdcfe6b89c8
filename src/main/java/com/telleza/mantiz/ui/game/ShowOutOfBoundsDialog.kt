/*
 * Shows the out-of-bounds message; the message text is resolved here, while the title is passed as
 * a resource ID.
 */
package com.telleza.mantiz.ui.game

import com.telleza.mantiz.R

internal fun showOutOfBoundsDialog(activity: GameActivity) {
    activity.showMessage(
        R.string.dialog_title_out_of_bounds,
        activity.getString(R.string.dialog_message_out_of_bounds)
    )
}
