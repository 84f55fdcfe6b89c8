/*
 * Manages a single BLE rifle link: it scans by advertised name, opens a GATT client, bonds, finds
 * the rx/tx characteristic and exchanges XOR-encoded frames with the device. startScanAndConnect
 * drives the setup: a matching scan result opens the client, and a successful connect event leads
 * to bonding and then signalConnected, which derives the XOR key from the device name, subscribes
 * to notifications and sends a ping. Incoming notifications pass through handlePacket, which
 * reassembles and checksum-checks frames and routes them to handleFrame; its parsers publish hits,
 * version and battery data, and mode flags through LiveData. Outgoing commands are laid out as
 * header, type, length, payload and checksum, then XOR-encoded by writeRxTx and queued as writes
 * that a mutex serializes. The XOR key, cached characteristic and receive buffer are shared
 * mutable state, so setXorKeyFromName must run before any frame is encoded or decoded.
 */
package app.rifle

import analytics.AnalyticsSdk
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.HitPacket
import app.data.PongPacket
import app.game.GameSession
import app.util.AppUtils
import ble.aggregator.ScanResultMapper
import ble.client.GattClient
import ble.connection.ConnectConfig
import ble.connection.ConnectionOutcome
import ble.connection.ConnectionState
import ble.connection.WriteType
import ble.data.ByteValue
import ble.device.BleDevice
import ble.errors.ScanException
import ble.scan.CallbackType
import ble.scan.ScanFilter
import ble.scan.ScanMode
import ble.scan.ScanSettings
import ble.scanner.Scanner
import ble.services.GattCharacteristic
import ble.services.GattService
import ble.services.GattServices
import java.time.Instant
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import rifle.PermissionChecker

@SuppressLint("MissingPermission")
class RifleManager(val context: Context) : BluetoothEventListener {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: RifleManager
    }

    private var statusLog: MutableLiveData<String>? = null
    private var scanJob: Job? = null
    private var scanTimeoutJob: Job? = null
    private var gattJob: Job? = null
    private var rebondJob: Job? = null
    private lateinit var clientGatt: GattClient
    private var rxtxService: GattService? = null
    private var rxtxCharacteristic: GattCharacteristic? = null
    /**
     * Applied to every outgoing byte by writeRxTx and every incoming byte by xorDecode; it is set
     * only by setXorKeyFromName.
     */
    private var xorKey: Int = 0
    private var scanBusy: Boolean = false
    private var device: BleDevice? = null
    private var address: String? = null
    /**
     * Together with pingTimestamp, this gates sendText: while a ping is pending, only text
     * carrying that ping's stamp is sent.
     */
    private var pingPending: Boolean = false
    private val stateReceiver: StateReceiver = StateReceiver(this)
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the post-connect work (signalConnected, the notification collector, the rebond job);
     * startScanAndConnect cancels its children before each new attempt.
     */
    private val connectionScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Serializes characteristic writes, because each write is launched in its own coroutine.
     */
    private val mutex: Mutex = Mutex()
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }
    private val logTag: String = "RifleMan"
    /**
     * The rx/tx service and characteristic carry both outgoing command frames and incoming
     * notification frames.
     */
    private val rxtxServiceUuid: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    private val rxtxCharUuid: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
    private val descriptorUuid: UUID = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb")
    /**
     * These are the standard Generic Access service and its Device Name characteristic, read only
     * when the scanned device has no name.
     */
    private val genericServiceUuid: UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
    private val nameUuid: UUID = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb")
    private var rifleName: String = ""
    /**
     * Holds decoded bytes across notifications, so a frame split over several packets is
     * reassembled before parsing.
     */
    private var receiveBuffer: MutableList<Int> = mutableListOf()
    /**
     * Set to 1 when the rifle is found, 2 when a pong arrives, 3 on disconnect or subscribe
     * failure, 4 on a failed outcome, 6 on an unknown outcome, and reset to 0 by
     * resetConnectionStatus.
     */
    private val connectionStatusMutableLiveData: MutableLiveData<Int> = MutableLiveData<Int>(0)
    private val connectedMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val deviceMutableLiveData: MutableLiveData<BleDevice?> = MutableLiveData<BleDevice?>()
    private val modeAMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val modeBMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val modeCMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val shotMutableLiveData: MutableLiveData<HitPacket> = MutableLiveData<HitPacket>()
    private val versionMutableLiveData: MutableLiveData<PongPacket> = MutableLiveData<PongPacket>()
    private val bondFailedMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val serviceMissingMutableLiveData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(false)
    var deviceName: String = ""
    /**
     * 0x55 starts every frame in both directions.
     */
    private val header: Byte = 85.toByte()
    private val teamFrameType: Int = 0xD4
    /**
     * -1 means no ping is outstanding; any other value is the epoch-millisecond stamp returned by
     * beginPing.
     */
    private var pingTimestamp: Long = -1

    val bondFailed: LiveData<Boolean>
        get() = bondFailedMutableLiveData

    val deviceStateStream: LiveData<BleDevice?>
        get() = deviceMutableLiveData

    val shotLiveData: LiveData<HitPacket>
        get() = shotMutableLiveData

    val versionLiveData: LiveData<PongPacket>
        get() = versionMutableLiveData

    val connectionStatus: LiveData<Int>
        get() = connectionStatusMutableLiveData

    val connected: LiveData<Boolean>
        get() = connectedMutableLiveData

    val modeCLive: LiveData<Boolean>
        get() = modeCMutableLiveData

    val modeBLive: LiveData<Boolean>
        get() = modeBMutableLiveData

    val modeALive: LiveData<Boolean>
        get() = modeAMutableLiveData

    val isScanBusy: Boolean
        get() =
            scanBusy

    /**
     * getMyMemoryState fills the info object for this process only, so its importance tells
     * whether the app is currently in the foreground.
     */
    private fun isAppInForeground(): Boolean {
        val appInfo: ActivityManager.RunningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appInfo) // Method doesn't need context
        return appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /**
     * A pong clears the pending ping only if its stamp matches the latest one, so a reply to an
     * older, forced-over ping leaves the newer ping pending.
     */
    @Synchronized
    fun clearPing(pongStamp: Long) {
        if (pingTimestamp == pongStamp) {
            pingTimestamp = -1
            pingPending = false
        }
    }

    /**
     * Returns -1 without changing state when a ping is already pending and force is false;
     * otherwise it records and returns a new millisecond stamp, replacing any previous one.
     */
    fun beginPing(force: Boolean = false): Long {
        synchronized(this) {
            if (pingPending) {
                if (!force) {
                    return -1
                }
            }
            pingPending = true
            pingTimestamp = Instant.now().toEpochMilli()
            return pingTimestamp
        }
    }

    fun clearScanBusy() {
        scanBusy = false
    }

    /**
     * Called by the state receiver; when the adapter turns off, the GATT client is disconnected.
     */
    override fun onAdapterStateChanged(adapterState: Int) {
        if (adapterState == BluetoothAdapter.STATE_OFF) {
            disconnectClientGatt()
        }
    }

    override fun onBondStateChanged(device: BluetoothDevice?, fromState: Int, toState: Int) {
        if (device != null) {
            // Reacts only to the connected rifle's address losing an existing bond (BONDED to
            // NONE), not to other devices or to transitions from BONDING.
            if (device.address == address && fromState == BluetoothDevice.BOND_BONDED && toState == BluetoothDevice.BOND_NONE) {
                if (!this.isAppInForeground()) {
                    AnalyticsSdk.logInfo(logTag, "Bond lost while app is in background; not rebonding with ${device.address}")
                    return
                }
                // Any earlier rebond attempt is cancelled, so at most one rebond job is active.
                rebondJob?.cancel()
                rebondJob = connectionScope.launch {
                    AnalyticsSdk.logInfo(logTag, "Bond lost; rebonding with ${device.address}")
                    if (!device.createBond()) {
                        AnalyticsSdk.logWarning(logTag, "Could not restart bonding with ${device.address}")
                    }
                }
            }
        }
    }

    /**
     * Returns true at once if the device is already bonded. In the BONDING state createBond is
     * skipped and the method only waits. It polls every 250 ms for up to 60 seconds.
     */
    private suspend fun bondDevice(address: String): Boolean {
        val remoteDevice: BluetoothDevice = bluetoothAdapter.getRemoteDevice(address)
        if (remoteDevice.bondState == BluetoothDevice.BOND_BONDED) {
            return true
        }
        // createBond returning false means bonding could not even start, so there is nothing to
        // wait for.
        if ((remoteDevice.bondState == BluetoothDevice.BOND_NONE) && !remoteDevice.createBond()) {
            AnalyticsSdk.logWarning(logTag, "Could not start bonding with rifle $deviceName ($address)")
            return false
        }
        return try {
            withTimeout(60.seconds) {
                // Wait until the bond completes or the connection drops
                while (clientGatt.isConnected() && remoteDevice.bondState != BluetoothDevice.BOND_BONDED) {
                    delay(250.milliseconds)
                }
                // A dropped connection also ends the loop, so the final check requires the client
                // to still be connected as well as bonded; a timeout yields false.
                clientGatt.isConnected() && remoteDevice.bondState == BluetoothDevice.BOND_BONDED
            }
        } catch (e: TimeoutCancellationException) {
            false
        }
    }

    /**
     * Each packet is XOR-decoded and appended to the buffer. Bytes before the first 0x55 are
     * discarded, and this resync happens once per call, before extraction. Each complete frame is
     * then checksum-checked and removed.
     */
    private fun handlePacket(packet: ByteArray) {
        val decoded: IntArray = xorDecode(packet)
        receiveBuffer.addAll(decoded.toList())
        // Frames start with 0x55
        while (receiveBuffer.isNotEmpty() && receiveBuffer[0] != header.toInt()) {
            receiveBuffer.removeAt(0)
        }
        while (receiveBuffer.size >= 4) {
            // The frame is the header, type, length byte, payload and checksum; a length byte of 1
            // gives 1 + 4 = 5 bytes.
            val length: Int = receiveBuffer[2] + 4 // Length byte index
            if (receiveBuffer.size < length) break // not enough data yet
            var checksum: UByte = 0u
            for (i in 0 until length) {
                checksum = checksum xor receiveBuffer[i].toUByte()
            }
            // The last byte is the XOR of all earlier bytes, so the XOR over the whole frame is 0.
            // For example, 0x55, 0xDD, 0x00, 0x88 gives 0. A frame with a bad checksum is dropped
            // but its bytes are still consumed.
            if (checksum == 0.toUByte()) {
                val frame = receiveBuffer.subList(0, length).toIntArray()
                handleFrame(frame)
            }
            // The buffer is copied rather than kept as a subList view, so later removals do not
            // act on the old list.
            receiveBuffer = receiveBuffer.subList(length, receiveBuffer.size).toMutableList()
        }
    }

    /**
     * Returns the cached characteristic when there is one. Otherwise it discovers services at most
     * until the service is cached, then looks up the characteristic. Each failure posts
     * serviceMissing and returns null, so callers skip the write.
     */
    private suspend fun ensureRxTx(): GattCharacteristic? {
        if (!this::clientGatt.isInitialized) {
            AnalyticsSdk.logWarning(logTag, "ClientGatt is uninitialized, rifle never connected")
            return null
        }
        if (rxtxCharacteristic != null) {
            return rxtxCharacteristic
        }
        if (rxtxService == null) {
            val services: GattServices = try {
                clientGatt.discoverServices()
            } catch (e: IllegalStateException) {
                AnalyticsSdk.logDebug(logTag, e.message)
                serviceMissingMutableLiveData.postValue(true)
                return null
            }
            rxtxService = services.service(rxtxServiceUuid)
            if (rxtxService == null) {
                serviceMissingMutableLiveData.postValue(true)
                return null
            }
        }
        // rxtxService is known to be non-null here, either cached or just found above.
        val characteristic: GattCharacteristic? = rxtxService!!.characteristics.firstOrNull { it.uuid == rxtxCharUuid }
        if (characteristic == null) {
            serviceMissingMutableLiveData.postValue(true)
            return null
        }
        rxtxCharacteristic = characteristic
        return rxtxCharacteristic
    }

    /**
     * Lays out a frame with the checksum byte left as 0; writeRxTx fills it in later. The default
     * type is 244.
     */
    private fun buildFrame(payload: IntArray, messageType: Int = 244): ByteArray {
        val frame = IntArray(payload.size + 4)
        frame[0] = header.toInt()
        frame[1] = messageType
        frame[2] = payload.size
        if (payload.isNotEmpty()) {
            System.arraycopy(payload, 0, frame, 3, payload.size)
        }
        // Each Int keeps only its low 8 bits, so payload values above 255 wrap.
        return frame.map { it.toByte() }.toByteArray()
    }

    /**
     * Routes a checksum-valid frame by its type byte and returns false for types it does not
     * handle.
     */
    private fun handleFrame(frame: IntArray): Boolean {
        val messageType = frame[1]
        when (messageType) {
            227 -> { // pong with version info
                // A pong marks the connection complete: it cancels the 30-second scan timeout so
                // that timeout no longer reports a bond failure, then publishes the device and
                // sets status 2.
                scanTimeoutJob?.cancel()
                scanTimeoutJob = null
                deviceMutableLiveData.postValue(device)
                connectedMutableLiveData.postValue(true)
                connectionStatusMutableLiveData.postValue(2)
                parseVersion(frame)
                return true
            }

            19 -> { // hit
                parseShot(frame)
                return true
            }

            // frame[3] selects which of the three mode flags changes; other values are ignored,
            // but the frame still counts as handled.
            41 -> { // mode switched on
                when (frame[3]) {
                    0 -> modeAMutableLiveData.postValue(true)
                    1 -> modeBMutableLiveData.postValue(true)
                    2 -> modeCMutableLiveData.postValue(true)
                }
                return true
            }

            42 -> { // mode switched off
                when (frame[3]) {
                    0 -> modeAMutableLiveData.postValue(false)
                    1 -> modeBMutableLiveData.postValue(false)
                    2 -> modeCMutableLiveData.postValue(false)
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * The payload excludes the three header bytes and the checksum. It is searched for 4-byte
     * records that start with 170. Each valid record is posted as a HitPacket. The window then
     * moves one byte, so records may overlap.
     */
    private fun parseShot(frame: IntArray) {
        val payload = ArrayList<Int>()
        if (frame[2] > 0) {
            for (index in 3..frame.size - 2) {
                payload.add(frame[index])
            }
        }
        while (payload.size >= 3) {
            // This skips ahead to the next 170. It stops with fewer than 3 bytes left, which the
            // size check below then rejects.
            while (payload[0] != 170 && payload.size >= 3) {
                payload.removeAt(0)
            }
            if (payload.size < 4) break
            val decodedPayload = AppUtils.decodePacketValue(payload.toIntArray())
            // decodePacketValue returns -1 for a record it rejects, and nothing is posted in that
            // case.
            if (decodedPayload != -1) {
                val packet = payload.subList(0, 4)
                val flagBit = AppUtils.readFlagBit(packet.toIntArray())
                shotMutableLiveData.postValue(HitPacket(decodedPayload, flagBit))
            }
            payload.removeAt(0)
        }
    }

    /**
     * Frames whose length byte is 7 or less are ignored. frame[3..4] is the firmware number,
     * big-endian, so bytes 0x01 and 0x02 give 258 and the label "V258". frame[5] is the battery
     * value.
     */
    private fun parseVersion(frame: IntArray) {
        if (frame[2] <= 7) return
        val dataList = ArrayList<Int>()
        val battery = frame[5]
        val firmwareVersion = ((frame[3] shl 8) or frame[4]).toUShort()
        val hwVersion = ((frame[6] shl 24) or (frame[7] shl 16) or
                (frame[8] shl 8) or frame[9]).toUInt()
        val bleVersionText = StringBuilder()
        // dataList holds frame[6] up to the byte before the checksum, and the text starts at its
        // fifth entry, i.e. frame[10].
        for (i in 6 until frame.size - 1) {
            dataList.add(frame[i])
        }
        for (i in 4 until dataList.size) {
            bleVersionText.append(dataList[i].toChar())
        }
        // A fixed marker string is removed and surrounding whitespace trimmed before the text is
        // stored as the BLE firmware version.
        val bleFirmwareVersion = bleVersionText.toString().replace("HMSoft", "").trim()
        GameSession.setDeviceInfo(
            deviceName,
            "V$firmwareVersion",
            bleFirmwareVersion
        )
        AppUtils.setLiveValue(statusLog, "andr<-rifle PONG INC!")
        versionMutableLiveData.postValue(PongPacket("V$firmwareVersion", bleFirmwareVersion, battery))
    }

    /**
     * The write is launched on ioScope, so this returns before the write happens; failures are
     * only logged.
     */
    private suspend fun writeCharacteristic(characteristic: GattCharacteristic, encodedPayload: ByteArray) {
        ioScope.launch {
            try {
                // The mutex keeps concurrently launched writes from overlapping on the
                // characteristic.
                mutex.withLock {
                    characteristic.write(
                        ByteValue(encodedPayload),
                        WriteType.NO_RESPONSE
                    )
                }
            } catch (e: Exception) {
                AnalyticsSdk.logError(logTag, "Write failed with ${e.message}")
            }
        }
    }

    /**
     * Each byte is first made unsigned (0..255) and then XORed with the current key, mirroring the
     * encoding in writeRxTx.
     */
    fun xorDecode(packet: ByteArray): IntArray {
        val decoded = IntArray(packet.size)
        for (i in packet.indices) {
            decoded[i] = (packet[i].toInt() and 255) xor xorKey
        }
        return decoded
    }

    /**
     * The payload byte is config.code() plus 4 when enabled, sent as a one-byte frame of type 80.
     */
    suspend fun sendConfig(config: AimConfig, enabled: Boolean) {
        val payloadValue = config.code() + if (enabled) 4 else 0
        writeRxTx(buildFrame(intArrayOf(payloadValue), 80), false, false)
    }

    /**
     * Disconnects only when the connected LiveData is true, so a client that is connecting but has
     * not yet received a pong is left open.
     */
    fun disconnectClientGatt() {
        if (connectedMutableLiveData.value == true) {
            if (this::clientGatt.isInitialized) {
                clientGatt.disconnect()
            }
        }
    }

    /**
     * The receiver is registered on the application context for adapter-state and bond-state
     * broadcasts; any exception from registration is swallowed.
     */
    fun registerStateReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            }
            context.applicationContext.registerReceiver(stateReceiver, filter)
        } catch (e: Exception) {
        }
    }

    /**
     * setValue must be called on the main thread.
     */
    fun resetConnectionStatus() {
        connectionStatusMutableLiveData.value = 0
    }

    /**
     * A prebuilt 4-byte ping frame (header, 0xDD, length 0, checksum slot) that writeRxTx
     * checksums and encodes.
     */
    suspend fun sendPing() {
        writeRxTx(byteArrayOf(header, -35, 0, 0), false, false)
    }

    suspend fun resetLcd() {
        pingPending = false
        pingTimestamp = -1
        delay(800.milliseconds)
        sendText(LcdLine.LCD_TOP, " WWW.ABC.EXAMPLE")
        delay(800.milliseconds)
        sendText(LcdLine.LCD_BOTTOM, " Connected")
    }

    /**
     * Everything after the first three characters must parse as an Int, otherwise this throws. For
     * example, a suffix of 12 gives (36 % 256) xor 90 = 126. A result of 0 is replaced by 81.
     */
    fun setXorKeyFromName(name: String) {
        val value = name.substring(3)
        xorKey = ((value.toInt() * 3) % 256) xor 90
        if (xorKey == 0) {
            xorKey = 81
        }
    }

    /**
     * Sent only when no ping is pending or the stamp matches the pending ping.
     */
    suspend fun sendText(line: LcdLine, text: String, pingStamp: Long = -1) {
        if (!pingPending || pingStamp == pingTimestamp) {
            // Text is padded to 16 characters but not truncated. The byte count follows the
            // default UTF-8 encoding.
            val textBuffer = text.padEnd(16, ' ').toByteArray()
            val frame = ByteArray(textBuffer.size + 7)
            frame[0] = header
            frame[1] = 53
            // The length covers the line code, two zero bytes and the text bytes: 16 + 3 = 19. The
            // frame totals 19 + 4 = 23 bytes, with the checksum in the last one.
            frame[2] = (textBuffer.size + 3).toByte()
            frame[3] = line.code()
            frame[4] = 0
            frame[5] = 0
            for (i in textBuffer.indices) {
                frame[6 + i] = textBuffer[i]
            }
            writeRxTx(frame, false, false)
        }
    }

    /**
     * Sends the low 24 bits of index, big-endian, in a type 0xD1 frame. For example, 255 gives
     * 0x00, 0x00, 0xFF followed by the checksum slot.
     */
    suspend fun sendIndex(index: Int) {
        writeRxTx(
            byteArrayOf(
                header,
                -47,
                3,
                (index shr 16).toByte(),
                (index shr 8).toByte(),
                (index % 256).toByte(),
                0
            ), false, false
        )
    }

    /**
     * Sends a 5-byte record that starts with 170 and is protected by its own XOR byte. For
     * example, roundsFired 300 with safeToShoot true gives packed 1 + 64 = 65 and low byte 44, and
     * check byte 170 xor 65 xor 44 = 199.
     */
    suspend fun sendSettings(roundsFired: Int, safeToShoot: Boolean, lightLevel: Int) {
        val packedRounds = ((roundsFired shr 8) % 32) + if (safeToShoot) 64 else 0
        val modeByte = if (safeToShoot) 1 else 0
        val packetPayload = IntArray(5)
        packetPayload[0] = 170
        packetPayload[1] = packedRounds
        packetPayload[2] = roundsFired % 256
        packetPayload[3] = (170 xor packedRounds) xor (roundsFired % 256)
        // Bit 0 holds the safe flag and the higher bits hold the light level, so lightLevel 3 with
        // safe gives 1 + 6 = 7.
        packetPayload[4] = modeByte + (lightLevel shl 1)
        writeRxTx(buildFrame(packetPayload), false, false)
    }

    // Team colour as R, G, B
    suspend fun sendTeam(color: Int) {
        // The colour is read as 0xRRGGBB, so 0xFF8000 becomes 255, 128, 0.
        val rgb = intArrayOf((color shr 16) and 255, (color shr 8) and 255, color and 255)
        writeRxTx(buildFrame(rgb, teamFrameType), false, false)
    }

    /**
     * Returns -1 until a shot has been posted.
     */
    fun shotTimestamp(): Long = shotLiveData.value?.timeStamp?.toEpochMilli() ?: -1

    /**
     * Unless isFrameBuilt is set, this writes the checksum into the caller's array in place. The
     * bytes are then XOR-encoded unless useManualXOR is set, and the write is queued on the rx/tx
     * characteristic.
     */
    suspend fun writeRxTx(
        payload: ByteArray = byteArrayOf(header, -35, 0, 0),
        isFrameBuilt: Boolean = false,
        useManualXOR: Boolean = false
    ) {
        // Manual XOR requires a prebuilt frame, because otherwise the checksum would be computed
        // over already-encoded bytes.
        if (useManualXOR && !isFrameBuilt) {
            throw IllegalArgumentException("The must be calculated ahead of time if an encrypted packet is given")
        }
        if (!isFrameBuilt) {
            // The last byte carries the XOR checksum of the frame
            for (i in 0 until payload.size - 1) {
                // The last byte starts as 0 in every sender here, so it ends as the XOR of all
                // earlier bytes; for example, 0x55, 0xDD, 0, 0 becomes 0x55, 0xDD, 0, 0x88.
                payload[payload.size - 1] =
                    ((payload[payload.size - 1].toInt()) xor payload[i].toInt()).toByte()
            }
        }
        val encodedPayload = ByteArray(payload.size)
        if (!useManualXOR) {
            for (i in payload.indices) {
                encodedPayload[i] = ((payload[i].toInt()) xor xorKey).toByte()
            }
        } else {
            payload.copyInto(encodedPayload)
        }
        // The characteristic is looked up after encoding; if it cannot be found, the frame is
        // dropped with only a log entry.
        val characteristic = ensureRxTx()
        if (characteristic == null) {
            AnalyticsSdk.logInfo(logTag, "Couldn't find the RXTX characterstic on the rifle")
        } else {
            writeCharacteristic(characteristic, encodedPayload)
        }
    }

    /**
     * Cancels the scan collector and clears the busy flag directly, without waiting for
     * onCompletion.
     */
    fun stopScan() {
        scanJob?.cancel()
        scanJob = null
        scanBusy = false
    }

    /**
     * Returns early on missing permissions or an active scan. Otherwise it drops any existing
     * connection and cancels leftover connection work and timers before starting a fresh scan.
     */
    fun startScanAndConnect(rifleName: String, viewModelScope: CoroutineScope) {
        if (!PermissionChecker.hasPermissions(context)) {
            AppUtils.setLiveValue(statusLog, "CTX MISSING PERMS")
            return
        }
        if (scanBusy) {
            AppUtils.setLiveValue(statusLog, "SCAN BUSY")
            return
        }
        if (this::clientGatt.isInitialized) {
            if (clientGatt.isConnected()) {
                clientGatt.disconnect()
                AppUtils.setLiveValue(statusLog, "CGATT ALR CONNECTED->DIS")
            }
        }
        val filter = ScanFilter(name = rifleName)
        // Stops an earlier signalConnected or notification collector from acting on the new
        // connection.
        connectionScope.coroutineContext.cancelChildren()
        gattJob?.cancel()
        gattJob = null
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        val settings = ScanSettings(
            scanMode = ScanMode.SCAN_MODE_BALANCED,
            reportDelayMillis = 0L,
            onlyLegacy = true,
            callbackType = CallbackType.CALLBACK_TYPE_ALL_MATCHES
        )
        // Stored so the scan filter lambdas below compare against this call's name.
        this.rifleName = rifleName
        val mapper = ScanResultMapper()
        scanJob?.cancel()
        AppUtils.setLiveValue(statusLog, "START SCAN...")
        val results = Scanner(context).scan(filter = listOf(filter), settings = settings)
        // Results are matched on the exact name again, in addition to the ScanFilter passed to the
        // scanner.
        scanJob = results.filter {
            it.device.name == this.rifleName
        }.map {
            mapper.toDevices(it)
        }.onEach { devices ->
            // One rifle per scan: later advertisements must not open another client
            if (gattJob == null && (bluetoothAdapter.isOffloadedFilteringSupported ||
                devices.first().name == this.rifleName)
            ) {
                delay(200.milliseconds)
                // setValue needs the main thread, so viewModelScope must dispatch there.
                connectionStatusMutableLiveData.value = 1
                AppUtils.setLiveValue(
                    statusLog,
                    "RIFLE FOUND (conn status=${connectionStatusMutableLiveData.value})"
                )
                val device: BleDevice = devices.first()
                address = device.address
                // clientGatt is replaced here; ensureRxTx and bondDevice read whichever client was
                // assigned last.
                clientGatt = GattClient.connect(
                    context = context,
                    device = device,
                    backgroundScope = ioScope,
                    connectConfig = ConnectConfig(false, null, true, 23)
                )
                AppUtils.setLiveValue(statusLog, "GATT CONN")
                // A non-null gattJob is what keeps later scan results from opening another client.
                gattJob = clientGatt.connectionEvents().mapNotNull {
                    it
                }.onEach { event ->
                    AppUtils.setLiveValue(statusLog, "CON JOB STOPPING SCAN")
                    // The first connection event of any kind stops scanning.
                    stopScan()
                    when (event.status) {
                        ConnectionOutcome.SUCCESS -> {
                            AppUtils.setLiveValue(statusLog, "CON JOB STATUS CON OK")
                            when (event.state) {
                                ConnectionState.STATE_CONNECTED -> {
                                    // Bonding runs before service work. A failed bond posts
                                    // bondFailed and leaves the link without signalConnected.
                                    val isBonded = bondDevice(device.address)
                                    if (!isBonded) {
                                        AppUtils.setLiveValue(statusLog, "BOND FAIL")
                                        bondFailedMutableLiveData.postValue(true)
                                        AnalyticsSdk.logInfo(
                                            "longBondTripwire",
                                            "Bonding is taking too long"
                                        )
                                        return@onEach
                                    }
                                    AppUtils.setLiveValue(statusLog, "SIG CONNECTED")
                                    // Launched in connectionScope, so the next startScanAndConnect
                                    // can cancel it.
                                    connectionScope.launch {
                                        signalConnected(devices.firstOrNull())
                                    }
                                }

                                ConnectionState.STATE_DISCONNECTED,
                                ConnectionState.STATE_DISCONNECTING -> {
                                    // Status 3 also clears the published device and connected
                                    // flag, then ends this event collector.
                                    connectionStatusMutableLiveData.postValue(3)
                                    deviceMutableLiveData.postValue(null)
                                    connectedMutableLiveData.postValue(false)
                                    gattJob?.cancel()
                                }

                                else -> {}
                            }

                        }

                        // An unknown outcome is reported as status 6, while any other non-success
                        // outcome falls through to status 4.
                        ConnectionOutcome.UNKNOWN -> {
                            connectionStatusMutableLiveData.postValue(6)
                            deviceMutableLiveData.postValue(null)
                            connectedMutableLiveData.postValue(false)
                            gattJob?.cancel()
                        }
                        else -> {
                            connectionStatusMutableLiveData.postValue(4)
                            deviceMutableLiveData.postValue(null)
                            connectedMutableLiveData.postValue(false)
                            gattJob?.cancel()
                        }
                    }
                }.launchIn(viewModelScope)
            }
        }.onCompletion {
            // Runs on cancellation as well as normal end, so the busy flag clears however the scan
            // stops.
            scanBusy = false
        }.launchIn(viewModelScope)
        // Set after launching the collector, so onCompletion from a scan that ends immediately
        // could run before this line.
        scanBusy = true
        bondFailedMutableLiveData.postValue(false)
        // After 30 seconds without a pong-confirmed connection, this reports a bond failure and
        // cancels the connection event collector.
        scanTimeoutJob = ioScope.launch {
            delay(30.seconds)
            if (connectedMutableLiveData.value == true) {
                return@launch
            }
            bondFailedMutableLiveData.postValue(true)
            gattJob?.cancel()
            scanTimeoutJob = null
        }
    }

    /**
     * Runs the setup in a child coroutine, so the caller resumes only after the whole sequence,
     * including the ping, has finished or bailed out.
     */
    suspend fun signalConnected(bleDevice: BleDevice?) = coroutineScope {
        launch {
            stopScan()
            // Scanning is stopped and the link settles for 1.5 seconds before service discovery.
            delay(1500.milliseconds)
            if (bleDevice != null) {
                this@RifleManager.device = bleDevice
            }
            val services: GattServices = try {
                clientGatt.discoverServices()
            } catch (e: IllegalStateException) {
                AnalyticsSdk.logDebug(logTag, e.message)
                return@launch
            }
            // The advertised name is preferred; otherwise the standard Device Name characteristic
            // is read and decoded as UTF-8.
            var deviceName: String? = bleDevice?.name
            if (deviceName == null) {
                // Get Device Name
                val genericService = services.service(genericServiceUuid)
                    ?: return@launch serviceMissingMutableLiveData.postValue(true)
                val nameCharacteristic = genericService.characteristic(nameUuid)
                    ?: return@launch serviceMissingMutableLiveData.postValue(true)
                deviceName = nameCharacteristic.read().bytes.decodeToString()
            }
            this@RifleManager.deviceName = deviceName
            // The key must be set before resetLcd, sendIndex and the ping below encode frames, and
            // before notifications are decoded.
            setXorKeyFromName(this@RifleManager.deviceName)
            GameSession.setDeviceInfo(this@RifleManager.deviceName, "v0.0.0", "v0.0.0")

            // The service and characteristic are cached here, so ensureRxTx later returns them
            // without rediscovery.
            val rxtxServiceInternal = services.service(rxtxServiceUuid)
                ?: return@launch serviceMissingMutableLiveData.postValue(true)

            val characteristicInternal = rxtxServiceInternal.characteristics.firstOrNull {
                it.uuid == rxtxCharUuid
            } ?: return@launch serviceMissingMutableLiveData.postValue(true)

            rxtxCharacteristic = characteristicInternal
            rxtxService = rxtxServiceInternal
            // With the key set and the characteristic cached, the setup frames can now be encoded
            // and written.
            resetLcd()
            sendIndex(255)
            val notifications = try {
                // DROP_OLDEST discards the oldest buffered notifications when the buffer of 23
                // fills.
                characteristicInternal.subscribe(23, BufferOverflow.DROP_OLDEST)
            } catch (e: ScanException) {
                connectionStatusMutableLiveData.postValue(3)
                return@launch
            } catch (e: Exception) {
                connectionStatusMutableLiveData.postValue(3)
                return@launch
            }
            try {
                // The collector runs in connectionScope and outlives this coroutine; only a
                // ScanException in the flow sets status 3.
                notifications.onEach {
                    handlePacket(it.bytes)
                }.catch {
                    if (it is ScanException) {
                        connectionStatusMutableLiveData.postValue(3)
                    }
                }.launchIn(connectionScope)
            } catch (e: ScanException) {
                connectionStatusMutableLiveData.postValue(3)
                return@launch
            } catch (e: Exception) {
                connectionStatusMutableLiveData.postValue(3)
                return@launch
            }
            // The pong to this ping is what handleFrame treats as connection complete.
            AppUtils.setLiveValue(statusLog, "andr->rifle PING")
            sendPing()
        }
    }
}
