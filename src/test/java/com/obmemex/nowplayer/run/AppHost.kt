package com.obmemex.nowplayer.run

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.viewpager.widget.ViewPager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.LocalServer
import localserver.WtRoutes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The host of the app under Robolectric, as a phone runs it: the local server with its data, the
 * manifest's MAIN/LAUNCHER activity, and each activity the app starts in turn (the one below is
 * stopped, or destroyed when it finishes or the new one clears the task). It reads what the top
 * activity's windows (its own and its dialogs) show, clicks a view by id or text, and draws them.
 * Call it inside a Robolectric test; [close] stops the activities and the server.
 */
class AppHost {
    val server: LocalServer = LocalServer.start(0)
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        val app = RuntimeEnvironment.getApplication()
        // Robolectric binds a service only when its binder is registered: the app's downloader and the
        // session service of Firebase's own manifest, which a phone merges into the app's
        val sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service::class.java)
        for (intent in listOf(Intent(app, NMAFStreamDownloaderService::class.java),
                Intent(app, sessions).setAction(Process.myPid().toString()).setPackage(app.packageName))) {
            val service = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service), binder)
            // Firebase binds its session service while the application starts, before this runs
            if (service == sessions) shadowOf(app).boundServiceConnections.filter { it.javaClass.name.startsWith(sessions.`package`.name) }
                .forEach { it.onServiceConnected(ComponentName(app, service), binder) }
        }
    }

    /** Starts the launcher activity of the manifest and runs the app until it settles. */
    fun launch(): String {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).firstOrNull()
            ?: error("no MAIN/LAUNCHER activity in the manifest of ${app.packageName}")
        intent.setClassName(app, info.activityInfo.name)
        start(intent)
        settle()
        return "${info.activityInfo.name} (label: ${info.loadLabel(app.packageManager)})"
    }

    /** The start: launches the app, accepts the first-start terms and turns the tutorial to its last page. */
    fun toTutorialLogin() {
        launch()
        act("btn_1")
        act("swipe:viewpager*8")
    }

    /** From the start to the landing, signed out (the tutorial's "later"). */
    fun toLanding() {
        toTutorialLogin()
        act("btn_later")
    }

    /** From the start to the landing, signed in on the tutorial's last page (by default as the server's viewer), with that profile. */
    fun signedIn(user: String = "viewer@example.com", password: String = "viewer-pass-1", profile: String = "Viewer") {
        toTutorialLogin()
        act("etv_id=$user")
        act("etv_password=$password")
        act("btn_login")
        act(profile)
    }

    fun top(): Activity = controllers.last().get()

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        controllers.lastOrNull()?.let { below ->
            below.pause().stop()
            if (clear || below.get().isFinishing) controllers.remove(below.destroy())
        }
        if (clear) controllers.toList().forEach { controllers.remove(it.destroy()) }
        controllers += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the main looper and the activities the app starts until the screen stays the same for a while. */
    fun settle(millis: Long = 30_000) {
        val app = RuntimeEnvironment.getApplication()
        var quiet = 0
        var shown = ""
        val end = System.currentTimeMillis() + millis
        while (quiet < 15 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                // the system's permission dialog: the user allows
                val request = shadowOf(top()).lastRequestedPermission
                println("-> permission ${request.requestedPermissions.joinToString()}: allowed")
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                quiet = 0
            } else if (next != null) {
                println("-> ${next.component?.className ?: next}")
                start(next)
                quiet = 0
            } else if (controllers.size > 1 && top().isFinishing) {
                val done = controllers.removeAt(controllers.size - 1).pause().stop().destroy()
                val below = controllers.last().restart()
                // its result, if it was started for one
                runCatching { shadowOf(below.get()).receiveResult(done.intent, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent) }
                below.resume()
                quiet = 0
            } else {
                quiet++
                Thread.sleep(100)
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (controllers.isNotEmpty()) {
                draw()    // a frame, as the phone renders one (Compose lays out on drawing)
                val now = screen()
                if (now != shown) quiet = 0
                shown = now
            }
        }
    }

    /** The windows of the top activity, its own first, then its dialogs. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val top = top()
        return listOf(top.window.decorView) + ReflectionHelpers.getField<List<View>>(global, "mViews")
            .filter { it !== top.window.decorView && it.isShown && activityOf(it) === top }
    }

    private fun activityOf(v: View): Activity? {
        var c = v.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /**
     * Does what a user does, then runs the app until it settles: `id=text` types a text into a field,
     * `swipe:id` turns the pager with that id to its next page or scrolls the list with that id by
     * half its height, any other key clicks the view with that id or text (in the top window first;
     * a text in a list's row that is not clickable clicks that row of the list);
     * `*n` at the end does it n times.
     */
    fun act(action: String) {
        val key = action.substringBeforeLast('*')
        repeat(if (key != action) action.substringAfterLast('*').toInt() else 1) {
            when {
                key.startsWith("swipe:") -> view(key.removePrefix("swipe:"), false).let {
                    if (it is ViewPager) it.arrowScroll(View.FOCUS_RIGHT) else it.scrollBy(0, it.height / 2)
                }
                '=' in key -> (view(key.substringBefore('='), false) as TextView).text = key.substringAfter('=')
                else -> view(key, true).let { v ->
                    // a row of a list that handles its rows' clicks itself
                    val list = v.parent as? AdapterView<*>
                    if (list != null && !v.isClickable) list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
                    else v.performClick()
                }
            }
            settle()
        }
    }

    private fun view(key: String, clickable: Boolean): View =
        windows().reversed().firstNotNullOfOrNull { find(it, key, clickable) } ?: error("no view with id or text '$key'")

    private fun find(v: View, key: String, clickable: Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (idOf(v) == key && (v.isClickable || !clickable)) return v
        if (v is TextView && v.text.toString() == key) return clickable(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), key, clickable)?.let { return it }
        return null
    }

    private fun clickable(v: View): View {
        var c: View? = v
        while (c != null && !c.isClickable && c.parent !is AdapterView<*>) c = c.parent as? View
        return c ?: v
    }

    private fun idOf(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** What the top activity shows: its name and title, then a line for each text of its windows. */
    fun screen(): String {
        val out = StringBuilder("== ${top().javaClass.simpleName}: ${top().title}\n")
        windows().forEachIndexed { i, w ->
            if (i > 0) out.append("  -- dialog\n")
            walk(w, out)
        }
        return out.toString()
    }

    private fun walk(v: View, out: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val id = idOf(v)?.let { "#$it" } ?: ""
        when {
            v is ViewRootForTest -> {
                val texts = mutableListOf<String>()
                fun sem(n: SemanticsNode) {
                    // a text, or what a node that hides its texts (for accessibility) says instead
                    (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }
                        ?: n.config.getOrNull(SemanticsProperties.ContentDescription))?.let { t -> texts += t.filter { it.isNotBlank() } }
                    n.children.forEach { sem(it) }
                }
                sem(v.semanticsOwner.unmergedRootSemanticsNode)
                if (texts.isNotEmpty()) out.append("  Compose$id: ${texts.joinToString(" | ")}\n")
            }
            v is TextView && v.text.isNotEmpty() -> out.append("  ${v.javaClass.simpleName}$id: ${v.text}\n")
            v is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i), out)
        }
    }

    /** Draws the top activity's window, with its dialogs centred over a dimmed window. */
    private fun draw(): Bitmap {
        val decor = top().window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        windows().drop(1).forEach { w ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((decor.width - w.width) / 2f, (decor.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    /** Saves what the screen shows as a PNG. */
    fun saveScreen(file: File): Bitmap {
        val bitmap = draw()
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    fun close() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.part(WtRoutes::class.java).stop()
        server.stop()
    }
}
