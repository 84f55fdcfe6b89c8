/*
 * The discovered services; service returns the first with that UUID, or null.
 */
package ble.services

import java.util.UUID

class GattServices(private val services: List<GattService>) {
    fun service(uuid: UUID): GattService? = services.firstOrNull { it.uuid == uuid }
}
