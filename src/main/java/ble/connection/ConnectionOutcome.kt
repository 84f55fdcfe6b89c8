package ble.connection

/**
 * The status a connection change arrived with; codes without a name here are [UNKNOWN].
 */
enum class ConnectionOutcome(val status: Int) {
    SUCCESS(0),
    CONNECTION_TIMEOUT(8),
    TERMINATED_BY_PEER(19),
    TERMINATED_LOCALLY(22),
    GATT_ERROR(133),
    UNKNOWN(-1);

    companion object {
        fun fromStatus(status: Int): ConnectionOutcome = entries.firstOrNull { it.status == status } ?: UNKNOWN
    }
}
