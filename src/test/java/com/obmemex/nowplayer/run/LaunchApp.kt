package com.obmemex.nowplayer.run

import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its users start it (see [AppHost]): the local server with its data, then the
 * MAIN/LAUNCHER activity of the manifest under Robolectric, following the activities it starts.
 * Prints what each screen shows, performs the actions of -Dapp.clicks=a,b (clicks on a view id or a text
 * on the screen, typing, swiping, back...: see [AppHost.act]) and saves the window as a PNG (-Dapp.screenshot=path).
 * -Dapp.intent=URI and -Dapp.extras=k=v;k=v start it with a VIEW of that data and those extras, -Dapp.installer=PACKAGE
 * sets the store it was installed from, -Dapp.network=off starts it without network, -Dapp.sibling=ACCOUNT puts a sibling app
 * signed in as ACCOUNT beside it, -Dapp.widget=large starts on the home screen with the app's large widget instead.
 * Not a test: AppMain runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class LaunchApp {
    @Test
    fun run() {
        if (System.getenv("APP_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val host = AppHost()
        try {
            val app = RuntimeEnvironment.getApplication()
            // the store the app was installed from, and the link, push or widget intent it starts with
            System.getProperty("app.installer", "").ifEmpty { null }?.let { shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, it, it) }
            val extras = System.getProperty("app.extras", "").split(';').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
            if (System.getProperty("app.network") == "off") host.network(false)
            System.getProperty("app.sibling", "").ifEmpty { null }?.let { host.sibling(it) }
            if (System.getProperty("app.widget") == "large") host.placeWidget()
            else println("launching ${host.launch(System.getProperty("app.intent", "").ifEmpty { null }, extras)}")
            print(host.screen())
            // the actions, comma-separated (a point's `tap:x,y` and `doubletap:x,y` hold their comma)
            for (click in Regex("(double)?tap:[\\d.]+,[\\d.]+|[^,]+").findAll(System.getProperty("app.clicks", "")).map { it.value.trim() }.filter { it.isNotEmpty() }) {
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
