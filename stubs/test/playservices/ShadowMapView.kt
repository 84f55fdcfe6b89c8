// Stand-in for the Google Maps view (rendered by Google Play services, a host): the lifecycle
// calls do nothing and getMapAsync hands over a map that keeps what the app draws.
package playservices

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

@Implements(MapView::class, isInAndroidSdk = false)
class ShadowMapView : ShadowViewGroup() {
    val map: GoogleMap by lazy { build(GoogleMap::class.java) }

    /** Like the real view, the map arrives later on the main thread. */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    @Implementation fun onCreate(state: Bundle?) {}
    @Implementation fun onStart() {}
    @Implementation fun onResume() {}
    @Implementation fun onPause() {}
    @Implementation fun onStop() {}
    @Implementation fun onDestroy() {}
    @Implementation fun onLowMemory() {}
}
