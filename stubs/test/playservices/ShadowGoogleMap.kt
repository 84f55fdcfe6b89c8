// Stand-in for the Google map (Google Play services, a host): keeps the circles, polygons and
// markers the app adds and the camera it moves, for a run to read back.
package playservices

import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(GoogleMap::class, isInAndroidSdk = false)
class ShadowGoogleMap {
    val circles = mutableListOf<Circle>()
    val polygons = mutableListOf<Polygon>()
    val markers = mutableListOf<Marker>()
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)

    @Implementation
    fun addCircle(options: CircleOptions): Circle = build(Circle::class.java).also {
        Shadow.extract<ShadowCircle>(it).options = options
        circles += it
    }

    @Implementation
    fun addPolygon(options: PolygonOptions): Polygon = build(Polygon::class.java).also {
        Shadow.extract<ShadowPolygon>(it).options = options
        polygons += it
    }

    @Implementation
    fun addMarker(options: MarkerOptions): Marker = build(Marker::class.java).also {
        Shadow.extract<ShadowMarker>(it).let { marker -> marker.options = options; marker.map = this }
        markers += it
    }

    @Implementation
    fun getCameraPosition(): CameraPosition = camera

    @Implementation
    fun moveCamera(update: CameraUpdate) {
        @Suppress("UNCHECKED_CAST")
        camera = (ObjectWrapper.unwrap(update.zza()) as (CameraPosition) -> CameraPosition)(camera)
    }

    /**
     * In this stub the camera jumps to the new position at once, the same as moveCamera, whereas
     * the Google Maps SDK moves it there gradually over an animation.
     */
    @Implementation
    fun animateCamera(update: CameraUpdate) = moveCamera(update)
}
