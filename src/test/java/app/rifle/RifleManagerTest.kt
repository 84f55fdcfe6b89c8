package app.rifle

import androidx.test.core.app.ApplicationProvider
import app.data.PongPacket
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rifle.RifleStandIn

@RunWith(RobolectricTestRunner::class)
class RifleManagerTest {

    @Test
    fun keyFromTheName() {
        val manager = RifleManager(ApplicationProvider.getApplicationContext())
        manager.setXorKeyFromName("MZG1234") // (1234 * 3 % 256) xor 90
        assertEquals(listOf(44, 44 xor 0x55), manager.xorDecode(byteArrayOf(0, 0x55)).toList())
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
        RifleLink.await { manager.modeBLive.value?.takeIf { it } }
        assertEquals(PongPacket("V3", "V709", 61), manager.versionLiveData.value)

        rifle.send(rifle.hitFrame(1296, blast = true))
        assertEquals(1296 to true, RifleLink.await { manager.shotLiveData.value }.let { it.source to it.isBlast })
        rifle.send(rifle.hitFrame(7, blast = false))
        assertEquals(false, RifleLink.await { manager.shotLiveData.value!!.takeIf { it.source == 7 } }.isBlast)
    }
}
