// Stand-in for a circle on the Google map (Google Play services, a host): keeps centre and radius.
package playservices

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Circle::class, isInAndroidSdk = false)
class ShadowCircle {
    lateinit var options: CircleOptions

    @Implementation fun getRadius(): Double = options.radius
    @Implementation fun setRadius(radius: Double) { options.radius(radius) }
}
