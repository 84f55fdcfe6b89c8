// Stand-in for a marker on the Google map (Google Play services, a host): keeps position and
// title; remove() takes it off the map.
package playservices

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(Marker::class, isInAndroidSdk = false)
class ShadowMarker {
    @RealObject lateinit var marker: Marker
    lateinit var options: MarkerOptions
    var map: ShadowGoogleMap? = null

    @Implementation fun getPosition(): LatLng = options.position
    @Implementation fun setPosition(position: LatLng) { options.position(position) }
    @Implementation fun getTitle(): String? = options.title
    @Implementation fun remove() { map?.markers?.removeAll { it === marker } }
}
