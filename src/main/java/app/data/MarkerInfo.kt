package app.data

/**
 * Equality and hash cover every annotated field but not target; calling them before the lateinit
 * strings are set throws.
 */
class MarkerInfo {
    @N0.c("id")
    private var _id: Int = 0

    @N0.c("gameId")
    private lateinit var _gameId: String

    @N0.c("title")
    lateinit var title: String
        private set

    @N0.c("latitude")
    var latitude: Double = 0.0
        private set

    @N0.c("longitude")
    var longitude: Double = 0.0
        private set

    @N0.c("type")
    lateinit var type: String
        private set

    @N0.c("amount")
    var amount: Int = 0
        private set

    var target: Z.f_2? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkerInfo) return false

        if (_id != other._id) return false
        if (_gameId != other._gameId) return false
        if (title != other.title) return false
        // compareTo treats NaN as equal to itself and keeps 0.0 and -0.0 apart, matching
        // Double.hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (type != other.type) return false
        if (amount != other.amount) return false

        return true
    }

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
