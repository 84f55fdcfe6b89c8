/*
 * Carries one map marker's data, filled from JSON by Gson under the keys in its @SerializedName
 * annotations; the setters are private, so code outside the class can only read those fields. The
 * optional target links the data to a drawn Google Maps Marker. equals, hashCode and toString use
 * every serialized field but leave target out.
 */
package app.data

import com.google.android.gms.maps.model.Marker
import com.google.gson.annotations.SerializedName

class MarkerInfo {
    @SerializedName("id")
    private var _id: Int = 0

    @SerializedName("gameId")
    private lateinit var _gameId: String

    @SerializedName("title")
    lateinit var title: String
        private set

    @SerializedName("latitude")
    var latitude: Double = 0.0
        private set

    @SerializedName("longitude")
    var longitude: Double = 0.0
        private set

    @SerializedName("type")
    lateinit var type: String
        private set

    @SerializedName("amount")
    var amount: Int = 0
        private set

    var target: Marker? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkerInfo) return false

        if (_id != other._id) return false
        if (_gameId != other._gameId) return false
        if (title != other.title) return false
        // compareTo, unlike !=, treats NaN as equal to NaN and 0.0 as different from -0.0, which
        // keeps equals in step with Double.hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (type != other.type) return false
        if (amount != other.amount) return false

        return true
    }

    /**
     * Reading an unset lateinit title, type or _gameId throws here, as it does in equals and
     * toString, so the instance must be fully populated first.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + _gameId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + amount
        return result
    }

    override fun toString(): String {
        return "MarkerInfo(id=$_id, gameId=$_gameId, title=$title, latitude=$latitude, longitude=$longitude, type=$type, amount=$amount)"
    }
}
