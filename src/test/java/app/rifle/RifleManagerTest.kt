/*
 * Checks the rifle link from key derivation up to Bluetooth behaviour, each test driving a real
 * RifleManager against a RifleStandIn on Robolectric's Bluetooth shadows. Most tests go through
 * RifleLink, which grants permissions, enables the adapter and waits until the manager reports
 * connected before anything is asserted. Waiting runs the main looper in 20 ms slices, so posted
 * callbacks and the manager's IO work both move on. Bluetooth-level facts such as the GATT count
 * and the bond state are read back through the shadow of the rifle's remote device.
 */
package app.rifle

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.data.PongPacket
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rifle.RifleStandIn

@RunWith(RobolectricTestRunner::class)
class RifleManagerTest {

    @Test
    fun keyFromTheName() {
        val manager = RifleManager(ApplicationProvider.getApplicationContext())
        // Worked for MZG1234: 1234 × 3 = 3702, 3702 % 256 = 118 and 118 xor 90 = 44, so decoding 0
        // gives 44 and 0x55 gives 44 xor 0x55.
        manager.setXorKeyFromName("MZG1234") // (1234 * 3 % 256) xor 90
        assertEquals(listOf(44, 44 xor 0x55), manager.xorDecode(byteArrayOf(0, 0x55)).toList())
        // Worked for MZG0030: 30 × 3 % 256 = 90 and 90 xor 90 = 0, the case replaced by 81, so
        // decoding a 0 byte yields 0 xor 81 = 81.
        manager.setXorKeyFromName("MZG0030") // a zero key becomes 81
        assertEquals(81, manager.xorDecode(byteArrayOf(0))[0])
    }

    @Test
    fun framesBothWays() {
        val rifle = RifleStandIn(RifleLink.bluetoothReady(), "1234")
        val manager = RifleLink.connect(rifle)
        // The rifle only keeps LCD text from frames whose length, checksum and key are right
        assertEquals(" WWW.ABC.EXAMPLE", rifle.lcd[0])
        assertEquals(" Connected".padEnd(16), rifle.lcd[1])
        // A pong split over two notifications, the second also carrying a whole trigger frame
        rifle.battery = 61
        rifle.send(rifle.pongFrame(), rifle.triggerFrame(1, on = true))
        // Waiting on mode B shows that the trigger frame riding in the second notification was
        // parsed once the split pong had been put back together.
        RifleLink.await { manager.modeBLive.value?.takeIf { it } }
        assertEquals(PongPacket("V3", "V709", 61), manager.versionLiveData.value)

        rifle.send(rifle.hitFrame(1296, blast = true))
        assertEquals(1296 to true, RifleLink.await { manager.shotLiveData.value }.let { it.source to it.isBlast })
        rifle.send(rifle.hitFrame(7, blast = false))
        // Each hit replaces shotLiveData, so this wait filters on source 7 to skip the earlier
        // 1296 shot that is still held there.
        assertEquals(false, RifleLink.await { manager.shotLiveData.value!!.takeIf { it.source == 7 } }.isBlast)
    }

    @Test
    fun oneLinkThoughTheRifleKeepsAdvertising() {
        val app = RifleLink.bluetoothReady()
        // Three adverts and a 1 s connect delay make the scan see the rifle again while the first
        // connection is still pending; a count of 1 shows those later sightings open no second
        // GATT.
        RifleLink.connect(RifleStandIn(app, "1234", adverts = 3, connectMs = 1000))
        val rifle = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:33:44:55")
        assertEquals(1, shadowOf(rifle).bluetoothGatts.size)
    }

    @Test
    fun lostBondIsRenewedInTheForeground() {
        val app = RifleLink.bluetoothReady()
        RifleLink.connect(RifleStandIn(app, "1234")).registerStateReceiver()
        // Marking this process as foreground sets up the case the test name describes, renewing
        // the bond while the app is in front.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(app.packageName, Process.myPid(), null).apply { importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        ))
        val rifle = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:33:44:55")
        // The shadow's bond state is dropped first so that the broadcast's BOND_NONE matches what
        // the device reports; the wait then needs the manager to bond it again.
        shadowOf(rifle).setBondState(BluetoothDevice.BOND_NONE)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, rifle)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDED)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE))
        RifleLink.await { rifle.bondState.takeIf { it == BluetoothDevice.BOND_BONDED } }
    }

    @Test
    fun noRifleOrNoUartIsNoCrash() {
        var crash: Throwable? = null
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Crashes on other threads reach the default handler rather than the test thread, so it is
        // swapped for one that records them.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val app = RifleLink.bluetoothReady()
        val manager = RifleManager(app)
        // A ping before any scan exercises the path with no linked device.
        runBlocking { manager.sendPing() } // nothing linked yet
        val rifle = RifleStandIn(app, "1234", withUart = false)
        manager.startScanAndConnect(rifle.name, MainScope())
        RifleLink.await { manager.deviceName.takeIf { it == rifle.name } }
        runBlocking { manager.sendText(LcdLine.LCD_TOP, "HIT") }
        // await(1000) throws on timeout, which runCatching turns into null; only a recorded crash
        // returns a value and makes assertNull fail.
        assertNull(runCatching { RifleLink.await(1000) { crash } }.getOrNull()) // nothing crashes within a second
        Thread.setDefaultUncaughtExceptionHandler(before)
        assertTrue(rifle.lcd.isEmpty())
    }
}
