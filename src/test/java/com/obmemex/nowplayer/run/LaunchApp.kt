package com.obmemex.nowplayer.run

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its users start it (see [AppHost]): the local server with its data, then the
 * MAIN/LAUNCHER activity of the manifest under Robolectric, following the activities it starts.
 * Prints what each screen shows, performs the actions of -Dapp.clicks=a,b (clicks on a view id or a text
 * on the screen, typing, swiping: see [AppHost.act]) and saves the window as a PNG (-Dapp.screenshot=path). Not a test: AppMain runs it through
 * JUnitCore.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowOrderedReceiver::class, ShadowPhoneMediaDrm::class])
class LaunchApp {
    @Test
    fun run() {
        if (System.getenv("APP_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val host = AppHost()
        try {
            println("launching ${host.launch()}")
            print(host.screen())
            for (click in System.getProperty("app.clicks", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                println("-- $click")
                host.act(click)
                print(host.screen())
            }
            val out = File(System.getProperty("app.screenshot", "target/app-screen.png"))
            val bitmap = host.saveScreen(out)
            println("screenshot saved to ${out.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            host.close()
        }
    }
}
