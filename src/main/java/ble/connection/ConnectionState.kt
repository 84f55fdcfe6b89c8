/*
 * Connection states reported by GattClient, which sets only connected and disconnected.
 */
package ble.connection

enum class ConnectionState {
    STATE_DISCONNECTED,
    STATE_CONNECTED,
    STATE_DISCONNECTING
}
