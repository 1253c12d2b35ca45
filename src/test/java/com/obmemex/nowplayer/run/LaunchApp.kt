package com.obmemex.nowplayer.run

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its users start it: the local server with its data, then the MAIN/LAUNCHER
 * activity of the manifest under Robolectric, following the activities it starts. Prints what each
 * screen shows, performs the clicks of -Dapp.clicks=a,b (a view id or a text on the screen) and
 * saves the window as a PNG (-Dapp.screenshot=path). Not a test: AppMain runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun run() {
        val server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        try {
            val app = RuntimeEnvironment.getApplication()
            // Robolectric binds a service only when its binder is registered
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NMAFStreamDownloaderService::class.java),
                Robolectric.buildService(NMAFStreamDownloaderService::class.java).create().get().onBind(null))
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(intent, 0).firstOrNull()
                ?: error("no MAIN/LAUNCHER activity in the manifest of ${app.packageName}")
            println("launching ${info.activityInfo.name} (label: ${info.loadLabel(app.packageManager)})")
            intent.setClassName(app, info.activityInfo.name)
            start(intent)
            settle()
            printScreen()
            for (click in System.getProperty("app.clicks", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                val view = find(top().window.decorView, click) ?: error("no view with id or text '$click'")
                println("-- click $click")
                view.performClick()
                settle()
                printScreen()
            }
            val decor = top().window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val out = File(System.getProperty("app.screenshot", "target/app-screen.png"))
            out.absoluteFile.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot saved to ${out.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
            server.stop()
        }
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controllers += Robolectric.buildActivity(cls, intent).setup()
    }

    private fun top(): Activity = controllers.last().get()

    /** Runs the main looper, and the activities the app starts, until nothing changes for a while. */
    private fun settle() {
        val app = RuntimeEnvironment.getApplication()
        var quiet = 0
        val end = System.currentTimeMillis() + 20_000
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                println("-> ${next.component?.className}")
                start(next)
                quiet = 0
            } else {
                quiet++
                Thread.sleep(100)
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    private fun find(v: View, key: String): View? {
        if (v.visibility != View.VISIBLE) return null
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        if (id == key && v.isClickable) return v
        if (v is TextView && v.text.toString() == key) return clickable(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), key)?.let { return it }
        return null
    }

    private fun clickable(v: View): View {
        var c: View? = v
        while (c != null && !c.isClickable) c = c.parent as? View
        return c ?: v
    }

    private fun printScreen() {
        val activity = top()
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        walk(activity.window.decorView, activity)
    }

    private fun walk(v: View, activity: Activity) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { "#" + activity.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        when {
            v is ComposeView -> {
                val root = v.getChildAt(0) as? ViewRootForTest
                val texts = mutableListOf<String>()
                fun sem(n: SemanticsNode) {
                    n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                    n.children.forEach { sem(it) }
                }
                root?.let { sem(it.semanticsOwner.unmergedRootSemanticsNode) }
                println("  Compose$id: ${texts.joinToString(" | ")}")
            }
            v is TextView && v.text.isNotEmpty() -> println("  ${v.javaClass.simpleName}$id: ${v.text}")
            v is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i), activity)
        }
    }
}
