/*
 * Hosts the rifle pairing flow in a single container, and on creation chooses between an
 * enable-Bluetooth prompt, a permission screen and the pairing screen. onCreate first settles any
 * scan RifleManager still marks busy and stores the system adapter in the companion for
 * PairingViewModel. It then checks the Bluetooth and fine-location permissions. The prompt's
 * answer returns through onActivityResult, which shows either the pairing screen or the permission
 * screen. Permission results are forwarded to the permission fragment, and onPause stops scanning.
 */
package com.telleza.mantiz.ui.rifleSetup

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telleza.mantiz.R
import com.telleza.mantiz.ui.general.MainActivity
import app.rifle.RifleManager
import steps.NextStepFragment

class RiflePairingSetup : AppCompatActivity() {
    companion object {
        /**
         * Held in the companion so PairingViewModel can read it through bluetoothAdapter(). It
         * stays null until onCreate assigns it, and after that if the device has no adapter.
         */
        private var bluetoothAdapter: BluetoothAdapter? = null
        fun bluetoothAdapter(): BluetoothAdapter? = bluetoothAdapter
        /**
         * Both flags are recomputed in every onCreate but live in the companion, so they outlast a
         * single activity instance.
         */
        private var bluetoothPermissionGranted: Boolean = false
        private var locationPermissionGranted: Boolean = false
    }

    /**
     * Taken from MainActivity.SharedRifleViewModel in onCreate rather than created here.
     */
    private var viewModel: PairingViewModel? = null

    /**
     * Set only on the paths that add the pairing fragment. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pairStep: RiflePairingFragment
    private var permissionFragment: RifleSetupFragment? = null

    /**
     * Reuses one RifleSetupFragment per activity instance, so onRequestPermissionsResult can reach
     * it later. When a fragment is given, the swap happens in its child manager, otherwise in the
     * activity's. commitNow applies the swap before returning.
     */
    fun showPermissionFragment(current: Fragment?) {
        if (permissionFragment == null)
            permissionFragment = RifleSetupFragment()
        val fm = if (current != null) current.childFragmentManager else supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.container, permissionFragment!!).commitNow()
    }

    /**
     * Creates a fresh RiflePairingFragment on each call and does not store it in pairStep.
     */
    fun showPairStepFragment(current: Fragment? = null) {
        val fm = if (current != null) current.childFragmentManager else supportFragmentManager
        fm.beginTransaction()
            .replace(R.id.container, RiflePairingFragment())
            .commitNow()

    }

    /**
     * Uses commit rather than commitNow, so the swap runs asynchronously. The four animations are
     * enter, exit, pop-enter and pop-exit, and no back stack entry is added.
     */
    fun showNextStep(current: Fragment?) {
        val fm = if (current != null) current.childFragmentManager else supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
        transaction.replace(R.id.container, NextStepFragment())
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 120 is the request code of the enable-Bluetooth prompt started in onCreate
        if (requestCode == 120) {
            // A refused or cancelled prompt leads to the permission screen and returns without
            // calling super.
            if (resultCode != RESULT_OK) {
                showPermissionFragment(null)
                return
            } else {
                pairStep = RiflePairingFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.container, pairStep).commitNow()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rfMan = RifleManager.instance
        // The adapter read here is the one stored by an earlier onCreate, because this run assigns
        // it only further down. On a first launch it is null, so the busy flag is simply cleared.
        if (rfMan.isScanBusy && RiflePairingSetup.bluetoothAdapter != null && RiflePairingSetup.bluetoothAdapter!!.isEnabled) {
            rfMan.stopScan()
        } else {
            rfMan.clearScanBusy()
        }
        setContentView(R.layout.activity_rifle_pairing_setup)
        viewModel = MainActivity.SharedRifleViewModel
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Null on a device without Bluetooth.
        bluetoothAdapter = bluetoothManager.adapter
        // Below Android 12 (S) the single BLUETOOTH permission is enough. From S on, both
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted.
        bluetoothPermissionGranted =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
            else ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        locationPermissionGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) ==
                PackageManager.PERMISSION_GRANTED
        // The prompt is launched only when both permission groups are granted. Because this check
        // ignores savedInstanceState, it runs on recreation too. The screen is then chosen in
        // onActivityResult.
        if (bluetoothPermissionGranted && locationPermissionGranted && (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled)) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 120)
            return
        }
        // On recreation the fragment manager restores the previous fragment, so the
        // savedInstanceState checks here and below avoid adding a second one.
        if (savedInstanceState == null && (!bluetoothPermissionGranted || !locationPermissionGranted)) {
            showPermissionFragment(null)
            return
        }
        if (savedInstanceState == null) {
            pairStep = RiflePairingFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, pairStep).commitNow()
        }
    }

    override fun onPause() {
        // Runs on every pause, so no scan continues while the activity is hidden.
        RifleManager.instance.stopScan()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result reaches the permission fragment only if showPermissionFragment created it
        // during this activity's life.
        if (permissionFragment != null) {
            permissionFragment!!.onPermissionsResult(requestCode, permissions, grantResults)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
