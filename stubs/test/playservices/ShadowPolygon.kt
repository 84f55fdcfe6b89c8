// Stand-in for a polygon on the Google map (Google Play services, a host): keeps points and holes.
package playservices

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Polygon::class, isInAndroidSdk = false)
class ShadowPolygon {
    lateinit var options: PolygonOptions

    @Implementation fun getPoints(): List<LatLng> = options.points
    @Implementation fun getHoles(): List<List<LatLng>> = options.holes

    @Implementation
    fun setPoints(points: List<LatLng>) {
        options.points.clear()
        options.points.addAll(points)
    }

    @Implementation
    fun setHoles(holes: List<List<LatLng>>) {
        options.holes.clear()
        holes.forEach { options.addHole(it) }
    }
}
