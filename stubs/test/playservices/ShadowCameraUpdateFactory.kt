// Stand-in for Google Play services' camera updates (a host): an update is the change it makes to
// the camera position, which the stand-in map applies.
package playservices

import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CameraUpdateFactory::class, isInAndroidSdk = false)
class ShadowCameraUpdateFactory {
    companion object {
        private fun update(change: (CameraPosition) -> CameraPosition) =
            build(CameraUpdate::class.java, ObjectWrapper.wrap(change))

        @JvmStatic @Implementation
        fun newLatLng(target: LatLng) =
            update { CameraPosition(target, it.zoom, it.tilt, it.bearing) }

        @JvmStatic @Implementation
        fun newLatLngZoom(target: LatLng, zoom: Float) =
            update { CameraPosition(target, zoom, it.tilt, it.bearing) }
    }
}
