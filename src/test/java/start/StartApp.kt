package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches the app from its launcher intent under Robolectric and
 * prints the screen it reaches, with the stand-ins up (the game server here, the Play-services
 * shadows through robolectric.properties).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        server.GameServer.start()
        val launcher = Screens.open(Screens.launcherIntent())
        println("Launched ${launcher.javaClass.simpleName}")
        val screen = Screens.open(Screens.nextStarted())
        println("Screen: ${screen.javaClass.simpleName}")
        Screens.visibleTexts(screen).forEach { println("  | $it") }
    }
}
