/*
 * Publishes GATT events to collectors and reports finished operations to a sink. post maps each
 * event to a GattOperation, hands that to the operation sink, then emits the event on a shared
 * flow. RSSI-read events are instead recorded through the GattTelemetry singleton and give no sink
 * post, while connection, discovery, bond and close events only reach the flow.
 */
package bluetooth.gatt.events

import bluetooth.gatt.operations.GattOperation
import bluetooth.gatt.operations.GattOperationSink
import bluetooth.gatt.operations.GattTelemetry
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class GattEventChannel(
    capacity: Int,
    private val operationSink: GattOperationSink
) {

    /**
     * With replay 0, a collector that subscribes late misses earlier events; with DROP_OLDEST,
     * tryEmit never fails, so once capacity undelivered events pile up, the oldest are discarded
     * rather than blocking post.
     */
    private val events = MutableSharedFlow<GattEvent>(
        replay = 0,
        extraBufferCapacity = capacity,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<GattEvent> = events.asSharedFlow()

    private fun toOperation(event: GattEvent): GattOperation? = when (event) {
        is GattEvent.Mtu -> GattOperation.MTU
        is GattEvent.PhyRead -> GattOperation.PHY_READ
        is GattEvent.PhyUpdate -> GattOperation.PHY_UPDATE
        is GattEvent.CharacteristicRead -> GattOperation.CHARACTERISTIC_READ
        is GattEvent.CharacteristicWrite -> GattOperation.CHARACTERISTIC_WRITE
        is GattEvent.DescriptorRead -> GattOperation.DESCRIPTOR_READ
        is GattEvent.DescriptorWrite -> GattOperation.DESCRIPTOR_WRITE
        is GattEvent.ServicesDiscovered -> GattOperation.SERVICES_DISCOVERED
        is GattEvent.ReadRemoteRssi -> {
            GattTelemetry.getInstance().record(GattOperation.READ_REMOTE_RSSI)
            null
        }
        is GattEvent.Connected,
        is GattEvent.Disconnected,
        is GattEvent.Discovering,
        is GattEvent.BondStateChanged,
        is GattEvent.Closed -> null
    }

    fun post(event: GattEvent) {
        // The sink is called before the event is emitted, and only for events that map to an
        // operation.
        toOperation(event)?.let { operationSink.post(it) }
        events.tryEmit(event)
    }
}
