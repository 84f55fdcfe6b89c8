package com.telleza.mantiz.ui.settings

import android.view.View
import android.widget.TextView
import app.rifle.RifleLink
import com.telleza.mantiz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rifle.RifleStandIn
import servicemode.ServiceModeGate

@RunWith(RobolectricTestRunner::class)
class ServiceModeActivityTest {

    @Test
    fun triggersAndPingShowTheRifleState() {
        val app = RifleLink.bluetoothReady()
        val rifle = RifleStandIn(app, "1234")
        RifleLink.connect(rifle)
        assertTrue(Robolectric.buildActivity(ServiceModeActivity::class.java).create().get().isFinishing)
        ServiceModeGate.unlock(app)
        val screen = Robolectric.buildActivity(ServiceModeActivity::class.java).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        val info = text(R.id.bluetoothInformationValue)
        // Each fragment must appear in the summary, including the device list that counts one
        // rifle named MZG1234.
        listOf("Adapter: On", "Permission: Granted", "Connected: Yes", "Device: MZG1234", "Status: 2", "Scanning: No", "(1):\n• MZG1234")
            .forEach { assertTrue(info, info.contains(it)) }

        // Frames 0 and 2 on press fire and blast while extra stays released, as asserted below.
        rifle.send(rifle.triggerFrame(0, on = true), rifle.triggerFrame(2, on = true))
        RifleLink.await { text(R.id.blastTriggerValue).takeIf { it == "Pressed" } }
        assertEquals(listOf("Pressed", "Released"), listOf(text(R.id.fireTriggerValue), text(R.id.extraTriggerValue)))
        // Switching frame 0 off releases fire, so index 0 drives fire.
        rifle.send(rifle.triggerFrame(0, on = false))
        RifleLink.await { text(R.id.fireTriggerValue).takeIf { it == "Released" } }

        rifle.firmware = 5
        rifle.battery = 61
        screen.findViewById<View>(R.id.pingRifleButton).performClick()
        // Right after the click, the status waits for the pong.
        assertEquals("Waiting for pong…", text(R.id.pingStatusValue))
        RifleLink.await { text(R.id.batteryValue).takeIf { it == "61%" } }
        // The battery of 61 shows as "61%", and the rifle firmware of 5 shows as "V5".
        assertEquals(listOf("V5", "V709", "Pong received"), listOf(R.id.rifleFirmwareValue, R.id.bluetoothFirmwareValue, R.id.pingStatusValue).map(::text))
    }
}
