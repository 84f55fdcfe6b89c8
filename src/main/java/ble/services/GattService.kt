/*
 * A discovered service with its characteristics, wrapped once when services are discovered.
 * characteristic returns the first match by UUID, or null.
 */
package ble.services

import android.bluetooth.BluetoothGattService
import ble.client.GattClient
import java.util.UUID

class GattService(client: GattClient, service: BluetoothGattService) {
    val uuid: UUID = service.uuid
    val characteristics: List<GattCharacteristic> = service.characteristics.map { GattCharacteristic(client, it) }

    fun characteristic(uuid: UUID): GattCharacteristic? = characteristics.firstOrNull { it.uuid == uuid }
}
