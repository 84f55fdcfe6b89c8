package ble.connection

/**
 * [phy] is the preferred PHY mask for the connection (null: LE 1M); [eventCapacity] is how many
 * GATT events may wait for a slow collector before the oldest are dropped.
 */
data class ConnectConfig(
    val autoConnect: Boolean,
    val phy: Int?,
    val closeOnDisconnect: Boolean,
    val eventCapacity: Int
)
