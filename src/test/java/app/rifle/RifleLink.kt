package app.rifle

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.robolectric.Shadows.shadowOf
import rifle.RifleStandIn

/** What the rifle tests share: a phone ready for Bluetooth, a running main clock, a connected rifle. */
object RifleLink {

    /** Grants what scanning and connecting need and turns Bluetooth on. */
    fun bluetoothReady(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION
        )
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        return app
    }

    /** Runs the main looper, its clock included, until [done] gives a value; the app's IO work runs meanwhile. */
    fun <T> await(timeoutMs: Long = 10_000, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            done()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Links the app's rifle manager to [rifle] as the pairing step does, until the rifle's pong marks it connected. */
    fun connect(rifle: RifleStandIn): RifleManager {
        val manager = RifleManager(ApplicationProvider.getApplicationContext()).also { RifleManager.instance = it }
        manager.startScanAndConnect(rifle.name, MainScope())
        await { manager.connected.value?.takeIf { it } }
        return manager
    }
}
