// Stand-in for Google Play services' fused location (a host service): the client hands the app's
// LocationCallback the locations a run pushes with push().
package playservices

import android.app.Activity
import android.app.Application
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        private val callbacks = mutableMapOf<LocationCallback, Looper>()
        private var application: Application? = null

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            // Each run has its own application; callbacks of an earlier run are dropped.
            if (application !== activity.application) callbacks.clear().also { application = activity.application }
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)
            ) { _, method, args ->
                when (method.name) {
                    "requestLocationUpdates" -> callbacks[args[1] as LocationCallback] = args[2] as Looper
                    "removeLocationUpdates" -> callbacks.remove(args[0])
                    else -> throw UnsupportedOperationException(method.name)
                }
                Tasks.forResult(null)
            } as FusedLocationProviderClient
        }

        /** Delivers a fix at [latitude], [longitude] to every callback on its looper. */
        fun push(latitude: Double, longitude: Double) {
            val location = Location("fused").also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
            }
            callbacks.forEach { (callback, looper) ->
                Handler(looper).post { callback.onLocationResult(LocationResult.create(listOf(location))) }
            }
        }
    }
}
