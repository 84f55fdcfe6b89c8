// Stands in for the rifle (a Bluetooth LE device with an ffe0/ffe1 UART), on Robolectric's Bluetooth shadows: it
// advertises MZG<code>, takes the connection and the bond, and speaks the XOR-keyed frames of the rifle protocol.
package rifle

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

class RifleStandIn(context: Context, code: String, address: String = "00:11:22:33:44:55", withUart: Boolean = true, adverts: Int = 1, connectMs: Long = 0) {
    val name = "MZG$code"
    var firmware = 3
    var battery = 88
    private val hardware = 1
    private val bleFirmware = "V709"

    /** The last text written to each LCD line, by line code. */
    val lcd = ConcurrentHashMap<Int, String>()
    private val key = ((code.toInt() * 3) % 256 xor 90).let { if (it == 0) 81 else it }
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val device = adapter.getRemoteDevice(address)
    @Volatile private var gatt: BluetoothGatt? = null
    private val rxtx = object : BluetoothGattCharacteristic(
        uuid("ffe1"), PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY, PERMISSION_WRITE
    ) {
        // Every value the app writes to the UART reaches the rifle here
        @Deprecated("Deprecated in Java")
        override fun setValue(value: ByteArray?): Boolean = super.setValue(value).also { if (value != null) receive(value) }
    }

    init {
        rxtx.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
        val uart = BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(rxtx) }
        val nameCharacteristic = BluetoothGattCharacteristic(
            uuid("2a00"), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ
        ).apply { @Suppress("DEPRECATION") setValue(name) }
        val access = BluetoothGattService(uuid("1800"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .apply { addCharacteristic(nameCharacteristic) }
        shadowOf(device).setName(name)
        shadowOf(device).setCreatedBond(true)
        shadowOf(device).setGattConnectionInterceptor { newGatt ->
            Shadow.extract<ShadowBluetoothGatt>(newGatt).apply {
                if (withUart) addDiscoverableService(uart)
                addDiscoverableService(access)
                allowCharacteristicNotification(rxtx)
            }
            gatt = newGatt
            if (connectMs > 0) Handler(Looper.getMainLooper()).postDelayed({ newGatt.connect() }, connectMs) else newGatt.connect()
        }
        // Advertising: the complete local name (AD type 0x09)
        val record = ScanRecord.parseFromBytes(byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray())
        repeat(adverts) { shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, record, -60, it.toLong())) }
    }

    private fun receive(bytes: ByteArray) {
        if (gatt == null) return
        // Once bonded, the phone lists the rifle among its paired devices
        if (device.bondState == BluetoothDevice.BOND_BONDED) shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        val frame = bytes.map { (it.toInt() and 255) xor key }
        if (frame.size < 4 || frame[0] != 0x55 || frame[2] + 4 != frame.size || frame.reduce(Int::xor) != 0) return
        when (frame[1]) {
            0xDD -> send(pongFrame())
            53 -> lcd[frame[3]] = frame.subList(6, frame.size - 1).map { it.toChar() }.joinToString("")
        }
    }

    /** A frame of [type]: header 0x55, type, length, payload, XOR of all before. */
    private fun frame(type: Int, payload: List<Int>): List<Int> = listOf(0x55, type, payload.size) + payload +
        payload.fold(0x55 xor type xor payload.size, Int::xor)

    /** The answer to a ping: firmware (2 bytes), battery, hardware (4 bytes), then the BLE module's version text. */
    fun pongFrame() = frame(
        0xE3,
        listOf(firmware shr 8 and 255, firmware and 255, battery) +
            (24 downTo 0 step 8).map { hardware shr it and 255 } + "HMSoft $bleFirmware".map { it.code }
    )

    /** Trigger [mode] (0, 1, 2) switched on (41) or off (42). */
    fun triggerFrame(mode: Int, on: Boolean) = frame(if (on) 41 else 42, listOf(mode))

    /** A hit by [shooter]: 0xAA, 5 high bits of the id with bit 6 for a blast, low byte, check. */
    fun hitFrame(shooter: Int, blast: Boolean): List<Int> {
        val high = (shooter shr 8) % 32 + if (blast) 64 else 0
        return frame(19, listOf(0xAA, high, shooter % 256, 0xAA xor high xor (shooter % 256)))
    }

    /** Notifies [frames] back to back, keyed, in notifications of at most 20 bytes. */
    fun send(vararg frames: List<Int>) {
        val link = gatt ?: return
        frames.flatMap { it }.map { (it xor key).toByte() }.chunked(20).forEach {
            Shadow.extract<ShadowBluetoothGatt>(link).gattCallback.onCharacteristicChanged(link, rxtx, it.toByteArray())
        }
    }

    /** The rifle ends the link (HCI reason 0x13, remote user terminated). */
    fun disconnect() {
        gatt = null
        shadowOf(device).simulateGattConnectionChange(0x13, BluetoothProfile.STATE_DISCONNECTED)
    }

    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
}
