/*
 * Turns a BLE GATT connection's callbacks into suspend calls. BondCallback posts every callback as
 * a GattEvent. One background collector turns connection changes into connectionEvents and ends
 * notification streams on disconnect. Each request subscribes to the connection's event flow,
 * starts its operation and waits for the matching event type. A mutex keeps one request in flight
 * at a time. Notifications skip the event flow and go into a per-UUID channel. Instances come only
 * from connect, which sets gatt and connection.
 */
package ble.client

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import attribute.BluetoothGattCharacteristicImpl
import attribute.BluetoothGattDescriptorImpl
import ble.connection.ConnectConfig
import ble.connection.ConnectionEvent
import ble.connection.ConnectionOutcome
import ble.connection.ConnectionState
import ble.connection.WriteType
import ble.data.ByteValue
import ble.device.BleDevice
import ble.errors.ScanException
import ble.services.GattService
import ble.services.GattServices
import bluetooth.BluetoothDeviceInfo
import bluetooth.bond.BondStateReceiver
import bluetooth.gatt.BluetoothGattConnection
import bluetooth.gatt.BondCallback
import bluetooth.gatt.events.GattEvent
import bluetooth.gatt.events.GattEventChannel
import bluetooth.gatt.models.BondStateCode
import bluetooth.gatt.operations.GattOperationSink
import bluetooth.gatt.operations.GattTelemetry
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A GATT client connection over a [BluetoothGattConnection]. Requests run one at a time, each
 * waiting for its callback event; they fail with IllegalStateException when the stack refuses
 * them, when their status is not GATT_SUCCESS, or when the connection drops.
 */
@SuppressLint("MissingPermission")
class GattClient private constructor(private val connectConfig: ConnectConfig) {

    /**
     * Holds one channel per characteristic UUID. A notification for a UUID with no channel is
     * dropped. trySend never suspends the callback; when a buffer is full, the channel's overflow
     * policy decides what happens.
     */
    private val notifications = ConcurrentHashMap<UUID, Channel<ByteValue>>()
    /**
     * Events wait in a channel of eventCapacity. Its operation sink forwards to GattTelemetry.
     */
    private val callback = BondCallback(
        GattEventChannel(connectConfig.eventCapacity, GattOperationSink { GattTelemetry.getInstance().record(it) })
    ) { characteristic, value -> notifications[characteristic.uuid]?.trySend(ByteValue(value)) }
    /**
     * Stays null until the collector handles the first Connected or Disconnected event.
     */
    private val connectionState = MutableStateFlow<ConnectionEvent?>(null)
    /**
     * The lock is held from the start of an operation until its event arrives. Events are matched
     * by type alone, so two concurrent reads could otherwise take each other's results.
     */
    private val requestMutex = Mutex()
    /**
     * Both gatt and connection are assigned inside connect before it returns, and the collector
     * waits on connectionBuilt, so onEvent never reads connection while it is unset.
     */
    private lateinit var gatt: BluetoothGatt
    private lateinit var connection: BluetoothGattConnection

    companion object {
        /**
         * The standard Client Characteristic Configuration descriptor (0x2902).
         */
        private val cccdUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Returns as soon as the connect attempt is issued. The client counts as connected only
         * once connectionEvents reports STATE_CONNECTED.
         */
        fun connect(context: Context, device: BleDevice, backgroundScope: CoroutineScope, connectConfig: ConnectConfig): GattClient {
            val client = GattClient(connectConfig)
            // Completed only after connection is assigned, which releases the collector.
            val connectionBuilt = CompletableDeferred<Unit>()
            // Subscribed before connecting so no callback is missed; handled once the connection exists
            backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // Collection ends at Closed, which onEvent dispatches itself when
                // closeOnDisconnect is set. Otherwise the collector runs for as long as
                // backgroundScope lives.
                client.callback.eventFlow()
                    .onSubscription { connectionBuilt.await() }
                    .takeWhile { it !is GattEvent.Closed }
                    .collect { client.onEvent(it) }
            }
            // Uses the LE transport. A null phy falls back to the LE 1M mask.
            client.gatt = device.device.connectGatt(
                context,
                connectConfig.autoConnect,
                client.callback,
                BluetoothDevice.TRANSPORT_LE,
                connectConfig.phy ?: BluetoothDevice.PHY_LE_1M_MASK
            )
            client.connection = BluetoothGattConnection(client.gatt, client.callback, false, false)
            connectionBuilt.complete(Unit)
            // Registers for this device's bond changes, starting from its current bond state, and
            // gives the registration the same callback.
            BondStateReceiver.register(
                context,
                BluetoothDeviceInfo(device.address, BondStateCode.fromCode(device.device.bondState)),
                client.callback
            )
            return client
        }
    }

    /**
     * The latest connection change; null until the first one arrives.
     */
    fun connectionEvents(): Flow<ConnectionEvent?> = connectionState

    /**
     * False before the first event and after any disconnect.
     */
    fun isConnected(): Boolean = connectionState.value?.state == ConnectionState.STATE_CONNECTED

    /**
     * The outcome arrives as a Disconnected event, and onEvent handles the cleanup then.
     */
    fun disconnect() = connection.disconnect()

    /**
     * Each service is wrapped with this client, so its characteristics route reads, writes and
     * subscriptions back through here. A non-success status throws IllegalStateException.
     */
    suspend fun discoverServices(): GattServices {
        val event = request<GattEvent.ServicesDiscovered> { connection.discoverServices() }
        check(event.status == BluetoothGatt.GATT_SUCCESS) { "Service discovery failed with status ${event.status}" }
        return GattServices(gatt.services.map { GattService(this, it) })
    }

    /**
     * A non-success status throws IllegalStateException naming the UUID and the status.
     */
    internal suspend fun read(characteristic: BluetoothGattCharacteristic): ByteValue {
        val event = request<GattEvent.CharacteristicRead> {
            connection.readCharacteristic(BluetoothGattCharacteristicImpl(characteristic))
        }
        check(event.status == BluetoothGatt.GATT_SUCCESS) { "Read of ${characteristic.uuid} failed with status ${event.status}" }
        return ByteValue(event.value)
    }

    /**
     * Even a NO_RESPONSE write waits for the CharacteristicWrite event before returning.
     */
    internal suspend fun write(characteristic: BluetoothGattCharacteristic, value: ByteValue, writeType: WriteType) {
        val event = request<GattEvent.CharacteristicWrite> {
            connection.writeWithOptions(BluetoothGattCharacteristicImpl(characteristic), value, writeType)
        }
        check(event.status == BluetoothGatt.GATT_SUCCESS) { "Write to ${characteristic.uuid} failed with status ${event.status}" }
    }

    /**
     * Failures here throw ScanException. If the characteristic has no CCCD, the descriptor write
     * is skipped. The returned flow fails with ScanException when the connection drops.
     */
    internal suspend fun subscribe(
        characteristic: BluetoothGattCharacteristic,
        bufferSize: Int,
        overflow: BufferOverflow
    ): Flow<ByteValue> {
        // Buffered from here on, so nothing is lost before the flow is collected
        val channel = Channel<ByteValue>(bufferSize, overflow)
        // Any earlier channel for this UUID is replaced, not closed.
        notifications[characteristic.uuid] = channel
        if (!connection.subscribe(BluetoothGattCharacteristicImpl(characteristic))) {
            throw ScanException("Notifications of ${characteristic.uuid} were refused")
        }
        // The remote side sends notifications only once its client configuration descriptor says so
        val cccd = characteristic.getDescriptor(cccdUuid)
        if (cccd != null) {
            val event = request<GattEvent.DescriptorWrite> {
                connection.writeDescriptor(
                    BluetoothGattDescriptorImpl(cccd),
                    ByteValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                )
            }
            // A bad status fails with ScanException. A disconnect during this write still throws
            // IllegalStateException from request.
            if (event.status != BluetoothGatt.GATT_SUCCESS) {
                throw ScanException("Enabling notifications of ${characteristic.uuid} failed with status ${event.status}")
            }
        }
        // Each value goes to one collector only, since receiveAsFlow shares a single channel among
        // all collectors.
        return channel.receiveAsFlow()
    }

    /**
     * Under the lock, start runs in onSubscription, so even an instant callback lands after the
     * listener exists. If start returns false, IllegalStateException is thrown and withLock
     * releases the lock. The first event of type T wins; a Disconnected arriving first throws
     * instead. There is no timeout: the call waits until one of these events arrives or the caller
     * is cancelled.
     */
    private suspend inline fun <reified T : GattEvent> request(crossinline start: () -> Boolean): T =
        requestMutex.withLock {
            val event = connection.event
                .onSubscription { check(start()) { "GATT request was not accepted" } }
                .first { it is T || it is GattEvent.Disconnected }
            event as? T ?: throw IllegalStateException("Disconnected during the GATT request")
        }

    /**
     * Only connection changes are handled here; all other events are left to the requests waiting
     * on them.
     */
    private fun onEvent(event: GattEvent) {
        when (event) {
            is GattEvent.Connected ->
                connectionState.value = ConnectionEvent(ConnectionOutcome.fromStatus(event.status), ConnectionState.STATE_CONNECTED)

            is GattEvent.Disconnected -> {
                // The status is mapped by code. For example, 133 gives GATT_ERROR and 8 gives
                // CONNECTION_TIMEOUT.
                connectionState.value = ConnectionEvent(ConnectionOutcome.fromStatus(event.status), ConnectionState.STATE_DISCONNECTED)
                // Every open notification flow ends with ScanException and the map is emptied, so
                // callers must subscribe again after reconnecting.
                notifications.values.forEach { it.close(ScanException("Disconnected")) }
                notifications.clear()
                if (connectConfig.closeOnDisconnect) {
                    connection.close()
                    // Closed makes the collector started in connect stop.
                    connection.dispatchEvent(GattEvent.Closed)
                }
            }

            else -> {}
        }
    }
}
