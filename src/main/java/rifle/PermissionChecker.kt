/*
 * Checks the runtime permissions and the location setting that rifle scanning and connecting
 * depend on. The Bluetooth permissions are chosen by SDK level, and fine location is required on
 * every level.
 */
package rifle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

object PermissionChecker {

    fun hasPermission(ctx: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

    fun hasBluetoothPermission(ctx: Context): Boolean =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            hasPermission(ctx, Manifest.permission.BLUETOOTH)
        } else {
            hasPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) &&
                hasPermission(ctx, Manifest.permission.BLUETOOTH_SCAN)
        }

    /**
     * Everything scanning for and connecting to the rifle needs.
     */
    fun hasPermissions(ctx: Context): Boolean =
        hasBluetoothPermission(ctx) &&
            (Build.VERSION.SDK_INT > Build.VERSION_CODES.R || hasPermission(ctx, Manifest.permission.BLUETOOTH_ADMIN)) &&
            hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Reports whether device location is switched on, which is separate from the location
     * permission.
     */
    fun isLocationServiceEnabled(ctx: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
