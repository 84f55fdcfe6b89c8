/*
 * A characteristic of a discovered service, bound to the client that discovered it. Reads, writes
 * and subscriptions go through that client, so they queue behind its other requests and fail in
 * the same ways.
 */
package ble.services

import android.bluetooth.BluetoothGattCharacteristic
import ble.client.GattClient
import ble.connection.WriteType
import ble.data.ByteValue
import java.util.UUID
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow

class GattCharacteristic(private val client: GattClient, private val characteristic: BluetoothGattCharacteristic) {
    /**
     * Read once when the wrapper is built.
     */
    val uuid: UUID = characteristic.uuid

    suspend fun write(value: ByteValue, writeType: WriteType) = client.write(characteristic, value, writeType)

    suspend fun read(): ByteValue = client.read(characteristic)

    /**
     * Notifications of this characteristic; at most [bufferSize] wait for the collector, then [overflow] applies.
     */
    suspend fun subscribe(bufferSize: Int, overflow: BufferOverflow): Flow<ByteValue> =
        client.subscribe(characteristic, bufferSize, overflow)
}
