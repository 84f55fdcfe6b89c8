/*
 * Collects stateless helpers: window-inset padding, LiveData posting, tinted map marker icons,
 * geodesic calculations, number and time formatting, network checks and scanning of raw integer
 * packets. The object holds no state, and each function works only on its arguments and platform
 * services. The inset helpers work together. applyWindowInsets registers a listener that calls
 * applyInsetsPadding each time insets arrive, and horizontalInsets or paddingInsets build Insets
 * values of the kind it takes as extra indents.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.Insets
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.telleza.mantiz.data.Game
import app.data.MarkerInfo
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object AppUtils {
    fun applyWindowInsets(
        rootView: View,
        extraIndents: Insets = Insets.NONE
    ) {
        // Returns before registering anything on SDK levels up to UPSIDE_DOWN_CAKE, so on those
        // devices the view keeps its own padding and no inset listener is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return
        }
        // The listener runs on every inset dispatch, and padding is set from scratch each time, so
        // changes after rotation or bar changes never add up.
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { view: View, insets: WindowInsetsCompat ->
            applyInsetsPadding(
                extraIndents,
                view,
                insets
            )
        }
    }

    private fun applyInsetsPadding(
        extraIndents: Insets,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars =
            insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Replaces any existing padding with the system bar size plus the extra indents; e.g. a 24
        // px status bar and an extra top indent of 8 give top padding 32.
        view.setPadding(
            systemBars.left + extraIndents.left,
            systemBars.top + extraIndents.top,
            systemBars.right + extraIndents.right,
            systemBars.bottom + extraIndents.bottom
        )
        // Returning the insets unconsumed lets child views still receive them.
        return insets
    }

    /**
     * postValue may be called from any thread and delivers on the main thread; a null holder is
     * ignored.
     */
    fun <T> setLiveValue(data: MutableLiveData<T>?, value: T) {
        data?.postValue(value)
    }

    fun drawableToBitmap(
        ctx: Context,
        @DrawableRes drawableRes: Int,
        @ColorInt color: Int
    ): BitmapDescriptor? {
        // A missing drawable yields null instead of an exception.
        val drawable = ResourcesCompat.getDrawable(ctx.resources, drawableRes, null) ?: return null
        // Bitmap size comes from the drawable's intrinsic size, which must be positive for
        // createBitmap to succeed.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        // The tint is set before drawing so the icon is painted in the given colour.
        DrawableCompat.setTint(drawable, color)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Spherical destination formula: moves from the start along a great circle by the given
     * distance at a bearing clockwise from north. E.g. from (0,0), 111195 m at bearing 90 is an
     * angular distance of about 1 degree, so latitude stays 0 and longitude becomes about 1.
     */
    fun destinationPoint(from: LatLng, distanceMeters: Double, bearingDegrees: Double): LatLng {
        // Mean Earth radius in metres; the angular distance is metres divided by this.
        val earthRadius = 6371009.0
        val angularDistance = distanceMeters / earthRadius
        val bearingRadians = Math.toRadians(bearingDegrees)
        val originLatitude = Math.toRadians(from.latitude)
        val originLongitude = Math.toRadians(from.longitude)
        val cosAngular = cos(angularDistance)
        val sinAngular = sin(angularDistance)
        val sinOriginLatitude = sin(originLatitude)
        val sinAngularCosLatitude = sinAngular * cos(originLatitude)
        val sinDestinationLatitude =
            cosAngular * sinOriginLatitude + cos(bearingRadians) * sinAngularCosLatitude
        // Longitude is returned as computed, without wrapping into -180..180.
        val destinationLongitude = originLongitude + atan2(
            sinAngularCosLatitude * sin(bearingRadians),
            cosAngular - sinOriginLatitude * sinDestinationLatitude
        )
        return LatLng(
            Math.toDegrees(asin(sinDestinationLatitude)),
            Math.toDegrees(destinationLongitude)
        )
    }

    /**
     * Location.distanceBetween writes the distance in metres to results[0] and bearings to the
     * later slots, which are ignored here.
     */
    fun distanceMeters(start: LatLng, end: LatLng): Float {
        val results = FloatArray(3)
        Location.distanceBetween(
            start.latitude,
            start.longitude,
            end.latitude,
            end.longitude,
            results
        )
        return results[0]
    }

    /**
     * Builds 10^decimals by repeated multiplication; zero or negative decimals leave the
     * multiplier at 1, rounding to a whole number. round breaks ties to even, so roundTo(0.125, 2)
     * scales to 12.5, rounds to 12 and returns 0.12.
     */
    fun roundTo(value: Double, decimals: Int): Double {
        var multiplier = 1.0
        repeat(decimals) { multiplier *= 10.0 }
        return kotlin.math.round(value * multiplier) / multiplier
    }

    /**
     * Keeps left and right and sets top and bottom to zero.
     */
    fun Insets.horizontalInsets(): Insets {
        return Insets.of(left, 0, right, 0)
    }

    fun locationToLatLng(location: Location): LatLng {
        return LatLng(location.latitude, location.longitude)
    }

    fun markerToLatLng(marker: MarkerInfo): LatLng {
        return LatLng(
            marker.latitude,
            marker.longitude
        )
    }

    /**
     * Reads the group's current padding as an Insets value.
     */
    fun ViewGroup.paddingInsets(): Insets {
        return Insets.of(
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )
    }

    /**
     * Negative input is clamped to zero, and hours are not wrapped at 24. E.g. 3725 gives
     * "01:02:05"; 125 gives "02:05", or "00:02:05" with forceHours.
     */
    fun formatDuration(seconds: Int, forceHours: Boolean): String {
        val safe = if (seconds < 0) 0 else seconds
        val hrs = safe / 3600
        val mins = (safe / 60) % 60
        val secs = safe % 60
        return if (hrs > 0 || forceHours) {
            "%02d:%02d:%02d".format(hrs, mins, secs)
        } else {
            "%02d:%02d".format(mins, secs)
        }
    }

    /**
     * Returns bit 6 of the element after the first 0xAA that has three elements following it.
     * Unlike decodePacketValue it checks no checksum and stops at the first such marker. Arrays
     * shorter than four elements give false.
     */
    fun readFlagBit(data: IntArray): Boolean {
        var i = 0
        val limit = data.size - 3
        while (i < limit) {
            if (data[i] == 0xAA) {
                val b2 = data[i + 1]
                return ((b2 shr 6) and 0x01) == 1
            }
            i++
        }
        return false
    }

    fun isNetworkConnected(context: Context): Boolean {

        // A missing ConnectivityManager makes the result false.
        val connMgr =
            ContextCompat.getSystemService(
                context, ConnectivityManager::class.java
            )
        val networkInfo = connMgr?.activeNetworkInfo
        // Return true if connected, false otherwise
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Every added capability must hold, while the two transports are alternatives: a validated
     * internet network on either Wi-Fi or cellular matches.
     */
    fun validatedInternetRequest(): NetworkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    fun isDefaultCircleGame(game: Game): Boolean {
        // Exact double comparison: only these precise values count as the default.
        return game.maxCircleDiameter == 1.0 && game.minCircleDiameter == 0.0
    }

    /**
     * Scans for 0xAA followed by three elements whose last equals 0xAA xor second xor third. The
     * value is the low five bits of the second element as high byte plus the third. E.g. 0xAA,
     * 0x25, 0x10, 0x9F gives (0x05 shl 8) + 0x10 = 1296. A marker whose check fails is skipped and
     * scanning continues; no match returns -1.
     */
    fun decodePacketValue(data: IntArray): Int {
        var i = 0
        val limit = data.size - 3
        while (i < limit) {
            if (data[i] == 0xAA) {
                val b2 = data[i + 1]
                val b3 = data[i + 2]
                val b4 = data[i + 3]
                val check = 0xAA xor b2 xor b3
                if (check == b4) {
                    return ((b2 and 0x1F) shl 8) + b3
                }
            }
            i++
        }
        return -1
    }
}
