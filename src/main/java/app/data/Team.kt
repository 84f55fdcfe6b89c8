/*
 * Turns a team name into an RGB color and marker icons for Google Maps. The init block picks
 * drawable resources by name. Only when mapInitialized is true does it build BitmapDescriptors
 * from them, since BitmapDescriptorFactory needs the Maps SDK initialized. Equality and hashing
 * use the name alone. The companion keeps a red team without icons and a red team with icons that
 * is built lazily. copy reruns init, so a copied team builds its descriptors again.
 */
package app.data

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

// We will get the color and Marker Icon from this
data class Team(private val name: String,
                private var mapInitialized : Boolean = true) {

    /**
     * Holds the self marker drawable id whether or not descriptors get built; every branch of init
     * replaces the -1.
     */
    private var markerSelfRes = -1
    var selfMarker: BitmapDescriptor? = null
        private set
    private var otherMarker: BitmapDescriptor? = null
        private set
    private var mvpMarker: BitmapDescriptor? = null
        private set

    /**
     * 24-bit RGB with no alpha byte; init always overwrites the white start value, e.g. YELLOW
     * gives 0xFFFF00.
     */
    var color = 0xFFFFFF
        private set

    init{
        // Matching is exact and case-sensitive, so an unknown name, or one written like "blue",
        // falls to the red branch.
        when (name) {
            "PURPLE" -> {
                markerSelfRes = com.telleza.mantiz.R.drawable.marker_self_purple
                // When this is false, selfMarker and the other two descriptors stay null, and only
                // the color and resource id are set.
                if(mapInitialized) {
                    selfMarker = BitmapDescriptorFactory.fromResource(markerSelfRes)
                    otherMarker =
                        BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_other_purple)
                    mvpMarker = BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_mvp_purple)
                }
                color = 0x800080
            }
            "YELLOW" -> {
                markerSelfRes = com.telleza.mantiz.R.drawable.marker_self_yellow
                if(mapInitialized) {
                    selfMarker = BitmapDescriptorFactory.fromResource(markerSelfRes)
                    otherMarker =
                        BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_other_yellow)
                    mvpMarker = BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_mvp_yellow)
                }
                color = 0xFFFF00
            }
            "BLUE" -> {
                markerSelfRes = com.telleza.mantiz.R.drawable.marker_self_blue
                if(mapInitialized) {
                    selfMarker = BitmapDescriptorFactory.fromResource(markerSelfRes)
                    otherMarker =
                        BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_other_blue)
                    mvpMarker = BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_mvp_blue)
                }
                color = 0x0000FF
            }
            "GREEN" -> {
                markerSelfRes = com.telleza.mantiz.R.drawable.marker_self_green
                if(mapInitialized) {
                    selfMarker = BitmapDescriptorFactory.fromResource(markerSelfRes)
                    otherMarker =
                        BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_other_green)
                    mvpMarker = BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_mvp_green)
                }
                color = 0x00FF00
            }
            else -> {
                markerSelfRes = com.telleza.mantiz.R.drawable.marker_self_red
                if(mapInitialized) {
                    selfMarker = BitmapDescriptorFactory.fromResource(markerSelfRes)
                    otherMarker =
                        BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_other_red)
                    mvpMarker = BitmapDescriptorFactory.fromResource(com.telleza.mantiz.R.drawable.marker_mvp_red)
                }
                color = 0xFF0000
            }
        }
    }

    // Teams are equal, and hash, by name only
    override fun equals(other: Any?): Boolean {
        // mapInitialized and the icons play no part here, so getRed() equals getDefault() even
        // though only the latter has icons.
        if (other is Team) return other.name == name
        return super.equals(other)
    }

    override fun hashCode(): Int = name.hashCode()

    //name can be "RED" "GREEN" "BLUE" "YELLOW" "PURPLE"

    companion object TeamCompanion {
        // Built as soon as the companion loads, with false, so it never calls
        // BitmapDescriptorFactory and can be handed out before the map is ready.
        private val redTeam: Team = Team("RED", false)
        // lazy delays construction, and so icon creation, until the first getDefault() call;
        // Kotlin's default synchronized lazy yields one shared instance.
        private val defaultTeam : Lazy<Team> = lazy {
            Team("RED", true)
        }

        fun getDefault(): Team = defaultTeam.value

        fun getRed() : Team = redTeam
    }
}
