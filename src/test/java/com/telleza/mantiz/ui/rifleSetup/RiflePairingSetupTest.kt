/*
 * Walks rifle pairing from the home link tile through the permission step, the code step and the
 * all-set step, and checks how the home tiles follow the link afterwards. grantLastRequest plays
 * the system permission dialog by granting in the shadow application and then calling the
 * activity's result callback. The Bluetooth adapter is switched on and off to exercise the
 * code-step checks, and RifleLink.await covers the asynchronous search and ping. A second test
 * denies the Bluetooth request with a rationale and expects the dialog to ask again with the same
 * permissions.
 */
package com.telleza.mantiz.ui.rifleSetup

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.rifle.RifleLink
import com.telleza.mantiz.R
import com.telleza.mantiz.ui.general.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rifle.RifleStandIn
import start.Screens
import steps.NextStepFragment

@RunWith(RobolectricTestRunner::class)
class RiflePairingSetupTest {

    /** Answers the activity's last permission request as a user granting it in the system dialog. */
    private fun grantLastRequest(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        // The grant has to be recorded before the callback runs, otherwise later permission checks
        // would still see it denied.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
    }

    @Test
    fun pairFromTheHomeTileToAllSet() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        adapter.enable()
        val rifle = RifleStandIn(app, "1234")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.linkGunTile).performClick()
        // Pauses and stops home as the system would when the setup screen covers it, so that
        // resuming it later re-reads the link state.
        home.pause().stop()
        val setup = Screens.open(Screens.nextStarted()) as RiflePairingSetup

        // Permissions step: each grant turns its button to "granted"; continue goes to the code step
        setup.findViewById<View>(R.id.btRequestPermissions).performClick()
        grantLastRequest(setup)
        setup.findViewById<View>(R.id.locRequestPermissions).performClick()
        grantLastRequest(setup)
        // A granted permission disables its button.
        assertFalse(setup.findViewById<Button>(R.id.btRequestPermissions).isEnabled)
        assertFalse(setup.findViewById<Button>(R.id.locRequestPermissions).isEnabled)
        setup.findViewById<View>(R.id.continueBtDisabled).performClick()

        // Code step: Bluetooth off or a short code only toast
        val code = setup.findViewById<EditText>(R.id.desiredRifle)
        val connect = setup.findViewById<View>(R.id.continueBtConnectRifle)
        // With Bluetooth off, even a valid code only toasts.
        adapter.disable()
        code.setText("1234")
        connect.performClick()
        assertEquals("Enable bluetooth", ShadowToast.getTextOfLatestToast())
        adapter.enable()
        // With Bluetooth on, a two-digit code is rejected as too short.
        code.setText("12")
        connect.performClick()
        assertEquals("Enter the rifle ID-code", ShadowToast.getTextOfLatestToast())
        code.setText("1234")
        connect.performClick()
        // The input is locked while the search runs.
        assertFalse(code.isEnabled)
        // Runs the posted state update; the typed code "1234" appears as MZG1234 in the search
        // state.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("searchForRifle(MZG1234)", setup.findViewById<TextView>(R.id.pairState).text.toString())

        // The rifle answers the ping: all set, and continue closes the setup
        RifleLink.await { setup.supportFragmentManager.findFragmentById(R.id.container) as? NextStepFragment }
        setup.findViewById<View>(R.id.continueBtAllSetRifle).performClick()
        assertTrue(setup.isFinishing)

        // Home shows the rifle and the join tile; when the rifle goes, the link tile comes back
        home.start().resume()
        val main = home.get()
        // With a rifle linked, the link tile is GONE and the join tile names the rifle's serial.
        assertEquals(View.GONE, main.findViewById<View>(R.id.linkGunTile).visibility)
        assertTrue(main.findViewById<View>(R.id.joinGameTile).isShown)
        assertTrue(main.findViewById<TextView>(R.id.joinGameSmallText).text.contains("MZG1234"))
        rifle.disconnect()
        RifleLink.await { main.findViewById<View>(R.id.linkGunTile).takeIf { it.isShown } }
        assertFalse(main.findViewById<View>(R.id.joinGameTile).isShown)
    }

    @Test
    fun deniedBluetoothIsAskedAgainFromTheDialog() {
        // Sets up the main screen first, as in the first test, before the setup screen is built
        // directly.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val setup = Robolectric.buildActivity(RiflePairingSetup::class.java).setup().get()
        setup.findViewById<View>(R.id.btRequestPermissions).performClick()
        val asked = shadowOf(setup).lastRequestedPermission
        // With a rationale due for BLUETOOTH_CONNECT, a denial leads to the explanation dialog
        // rather than silence.
        shadowOf(setup.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT, true)
        // The result covers two permissions, all of them denied.
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        val again = shadowOf(setup).lastRequestedPermission
        // Confirming the dialog issues a new request object that asks for the same permissions
        // again.
        assertNotSame(asked, again)
        assertEquals(asked.requestedPermissions.toList(), again.requestedPermissions.toList())
    }
}
