/*
 * Displays the given message dialog by calling its own show method.
 */
package com.telleza.mantiz.ui.game

import ui.dialog.MessageDialog

internal fun showDialog(dialog: MessageDialog) {
    dialog.show()
}
