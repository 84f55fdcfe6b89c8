/*
 * Opens the help screen through its full lifecycle, checks its exit pane is visible, and checks
 * that clicking it finishes the activity.
 */
package com.telleza.mantiz.ui.general

import android.view.View
import com.telleza.mantiz.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    @Test
    fun helpShowsItsTextAndCloses() {
        // setup runs the activity up to resumed and visible, which isShown needs before it can be
        // true.
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertTrue(help.findViewById<View>(R.id.paneExit).isShown)
        help.findViewById<View>(R.id.paneExit).performClick()
        assertTrue(help.isFinishing)
    }
}
