package com.telleza.mantiz.ui.results

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.telleza.mantiz.R
import server.GameServer
import start.Screens

/** The results screen when the game server cannot be reached. */
@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anUnknownHostIsTriedThreeTimesThenTheErrorIsShown() {
        GameServer.start()
        // not a host: the lookup fails at once, without asking a name server
        System.setProperty("mantiz.api.url", "http://0x1.2/api/v2/")
        try {
            // GAME01 is only the id to load, since no request can reach a server.
            val results = Screens.open(ResultActivity.createIntent(app, "GAME01"))
            val error = listOf(R.id.resultsErrIcon, R.id.resultsErrText).map { results.findViewById<View>(it) }
            for (toast in listOf("Network error, retrying...", "Network error, retrying again...", "Network error: failed to obtain scores")) {
                // Each toast is awaited in order; the error views stay GONE during the two retries
                // and become VISIBLE only after the third, final message.
                Screens.awaitMain(9_000) { ShadowToast.getTextOfLatestToast()?.takeIf { it == toast } }
                val shown = if (toast.endsWith("scores")) View.VISIBLE else View.GONE
                assertEquals(listOf(shown, shown), error.map { it.visibility })
            }
        } finally {
            System.setProperty("mantiz.api.url", GameServer.url + "api/v2/")
        }
    }

    @Test
    fun threeUnsuccessfulAnswersShowTheError() {
        GameServer.start()
        val results = Screens.open(ResultActivity.createIntent(app, "NOGAME"))
        Screens.awaitMain { results.findViewById<View>(R.id.resultsErrText).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.resultsErrIcon).visibility)
    }
}
