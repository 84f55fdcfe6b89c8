/*
 * Checks the main screen's start-up: its bottom navigation, the bond-state receiver it registers
 * and its two permission requests in turn. Bluetooth permissions are requested first under code
 * 70. Granting both sets the shared rifle view model's flag to true and leads to the location
 * request under code 74, whose denial sets the flag back to false.
 */
package com.telleza.mantiz.ui.general

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import app.rifle.StateReceiver
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telleza.mantiz.R
import com.telleza.mantiz.ui.settings.openSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainScreenNavigatesAsksBluetoothThenLocationAndStartsTheRifleManager() {
        val main = openSettings().get()
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Home", "Settings"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // A StateReceiver listening for bond-state changes must already be registered once the
        // main screen is up.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.any {
            it.broadcastReceiver is StateReceiver && it.intentFilter.hasAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        })

        val bluetooth = shadowOf(main).lastRequestedPermission
        assertEquals(70, bluetooth.requestCode)
        main.onRequestPermissionsResult(70, bluetooth.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertEquals(true, MainActivity.SharedRifleViewModel.getPermissionGranted().value)
        // lastRequestedPermission is read again and now holds the location request that followed
        // the grant.
        val location = shadowOf(main).lastRequestedPermission
        assertEquals(74, location.requestCode)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0])
        main.onRequestPermissionsResult(74, location.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(false, MainActivity.SharedRifleViewModel.getPermissionGranted().value)
    }
}
