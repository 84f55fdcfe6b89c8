/*
 * Hosts the navigation screens and creates the shared RifleManager. It also puts the pairing view
 * model in a companion field so other code can reach it. onCreate checks Bluetooth permissions by
 * API level and, if any are missing, requests them. onRequestPermissionsResult then passes each
 * result to the view model and asks for location permissions. permissionStage tells the Bluetooth
 * result apart from the later location result.
 */
package com.telleza.mantiz.ui.general

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.telleza.mantiz.R
import com.telleza.mantiz.ui.rifleSetup.PairingViewModel
import app.binding.MainActivityBinding
import app.rifle.RifleManager
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private var binding: MainActivityBinding? = null

    companion object {
        /**
         * Set in onCreate; reading it before any MainActivity has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var SharedRifleViewModel: PairingViewModel
    }

    private lateinit var rifleViewModel: PairingViewModel
    /**
     * 0 while the Bluetooth answer is awaited; set to 1 once a result has been reported, which
     * routes the location answer (code 74).
     */
    private var permissionStage = 0

    /**
     * Each call reports one permission result to the view model inside lifecycleScope, then moves
     * to stage 1.
     */
    private fun onPermissionResponse(granted: Boolean) {
        lifecycleScope.launch {
            rifleViewModel.updatePermissionGranted(granted)
            permissionStage = 1
        }
    }

    private fun hasBluetoothPermissions(): Boolean {
        // Android 11 (API 30) and below use the legacy BLUETOOTH permission; newer versions need
        // both BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize rifle view model
        rifleViewModel = ViewModelProvider(this).get(PairingViewModel::class.java)
        SharedRifleViewModel = rifleViewModel

        // Register rifle receiver
        RifleManager.instance = RifleManager(applicationContext)
        RifleManager.instance.registerStateReceiver()

        // View binding setup
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Navigation
        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController
        NavigationUI.setupWithNavController(binding!!.navView, navController)

        // Screw things up (asking for permissions) if permissions not available
        val hasPermissions = hasBluetoothPermissions()
        // Request code 69 carries one result (BLUETOOTH) and 70 carries two (CONNECT, SCAN), which
        // the callback uses to decide how many results to read.
        if (!hasPermissions) {
            // Request permissions
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.BLUETOOTH),
                69
            )
            else ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
                70
            )
        } else rifleViewModel.updatePermissionGranted(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty grantResults, as when the request is interrupted, is ignored at both stages.
        if (grantResults.isNotEmpty() && permissionStage == 0) {
            when (requestCode) {
                69, 70 -> {
                    // For code 70 the CONNECT result at index 0 and the SCAN result at index 1 are
                    // reported one after the other. Fine and coarse location are then requested
                    // under code 74.
                    onPermissionResponse(grantResults[0] == PackageManager.PERMISSION_GRANTED); if (requestCode == 70) onPermissionResponse(
                        grantResults[1] == PackageManager.PERMISSION_GRANTED
                    ); ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 74)
                }
            }
        } else if (grantResults.isNotEmpty() && permissionStage == 1) {
            when (requestCode) {
                // Only the fine-location result at index 0 is forwarded.
                74 -> {
                    onPermissionResponse(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
