/*
 * Rifle and BLE firmware versions plus a battery level that can change.
 */
package app.data

data class PongPacket(
    val rifleFirmwareVersion: String,
    val bleFirmwareVersion: String,

    var batteryLevel: Int
)
