/*
 * Pairs a new connection state with the outcome its status maps to.
 */
package ble.connection

data class ConnectionEvent(val status: ConnectionOutcome, val state: ConnectionState)
