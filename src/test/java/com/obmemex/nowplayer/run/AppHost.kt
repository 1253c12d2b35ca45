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
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.Choreographer
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.viewpager.widget.ViewPager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.LocalServer
import localserver.WtRoutes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import java.io.File
import kotlin.coroutines.ContinuationInterceptor

/**
 * The host of the app under Robolectric, as a phone runs it: the local server with its data, the
 * manifest's MAIN/LAUNCHER activity, and each activity the app starts in turn (the one below is
 * stopped, or destroyed when it finishes or the new one clears the task). It reads what the top
 * activity's windows (its own and its dialogs) show (texts, switch states), acts as a user or the phone does
 * (clicks a view or Compose element by id or text, types, back, network, ...: [act]), and draws them.
 * Call it inside a Robolectric test; [close] stops the activities and the server.
 */
class AppHost {
    val server: LocalServer = LocalServer.start(0)
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /** The intents for other apps (a browser, the store...) that the app has started, in turn. */
    val outside = mutableListOf<Intent>()

    init {
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        // Compose's UI dispatcher is one per JVM: it keeps the Choreographer of the first test, and the flag of a
        // post that Robolectric dropped when an earlier test ended, after which Compose pages no longer compose
        (AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher).let { ui ->
            ReflectionHelpers.setField(ui, "choreographer", Choreographer.getInstance())
            ReflectionHelpers.setField(ui, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(ui, "scheduledFrameDispatch", false)
        }
        val app = RuntimeEnvironment.getApplication()
        // a new process: the app sets its framework up again (a static flag says it is done)
        ReflectionHelpers.setStaticField(BaseActivity::class.java, "isNMAFInitialized", false)
        NPXApplication.s_ready = false    // and the splash readies the app again (the store that installed it, ...)
        // and its media router (androidx keeps one a process, whose system routes are the earlier run's)
        ReflectionHelpers.setStaticField(androidx.mediarouter.media.MediaRouter::class.java, "sGlobal", null)
        // and the download list is read again from this run's files (its singleton keeps an earlier run's context)
        for (field in listOf("sharedInstance", "downloadList")) ReflectionHelpers.setStaticField(DownloadUtil::class.java, field, null)
        // the phone's free storage (Robolectric's file systems report none): 2 GB
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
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

    /**
     * Starts the launcher activity of the manifest and runs the app until it settles; with [uri], as the system
     * starts it for a link (a VIEW of that data), and with [extras] (a push notification's or a widget's).
     */
    fun launch(uri: String? = null, extras: Map<String, String> = emptyMap()): String {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).firstOrNull()
            ?: error("no MAIN/LAUNCHER activity in the manifest of ${app.packageName}")
        intent.setClassName(app, info.activityInfo.name)
        if (uri != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri)).categories.clear()
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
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
                // an activity of the app (named, or the one whose filter takes the intent), or another app's
                val own = (next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) })
                    ?.takeIf { it.packageName == app.packageName }?.className
                if (own == null) { println("-> outside: $next"); outside += next }
                else { println("-> $own"); start(next.setClassName(app, own)) }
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
     * Does what a user (or the phone) does, then runs the app until it settles: `id=text` types a text into a
     * field, `swipe:id` turns the pager with that id to its next page or scrolls the list with that id by half
     * its height, `tap:id` touches a view (down and up at its centre), `ime:id` presses the keyboard's action
     * key on a field, `back` presses the system back, `net:off` / `net:on` loses or finds the network,
     * `web:URL` follows a link to URL in the top screen's WebView; any other key clicks the view with that id or
     * text (in the top window first; a text in a list's row that is not clickable clicks that row of the list),
     * else the Compose element with that text or content description. `parent/child` is the view `child`
     * inside the view `parent`, `id#n` the n-th view that matches; `*n` at the end does it n times.
     */
    fun act(action: String) {
        val key = action.substringBeforeLast('*')
        val app = RuntimeEnvironment.getApplication()
        repeat(if (key != action) action.substringAfterLast('*').toInt() else 1) {
            when {
                key == "back" -> windows().last().let { w -> for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) w.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_BACK)) }
                key.startsWith("swipe:") -> view(key.removePrefix("swipe:"), false).let {
                    if (it is ViewPager) it.arrowScroll(View.FOCUS_RIGHT) else it.scrollBy(0, it.height / 2)
                }
                key.startsWith("tap:") -> view(key.removePrefix("tap:"), false).let { v ->
                    for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, v.width / 2f, v.height / 2f, 0))
                }
                // the keyboard reads the field's editor info and sends its action
                key.startsWith("ime:") -> view(key.removePrefix("ime:"), false).let { v ->
                    val info = EditorInfo()
                    v.onCreateInputConnection(info).performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
                }
                key.startsWith("net:") -> {
                    val on = key == "net:on"
                    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (!on) null
                        else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                    app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on))
                }
                key.startsWith("web:") -> (windows().reversed().flatMap(::tree).firstOrNull { it is WebView } as? WebView ?: error("no WebView")).let { web ->
                    val url = Uri.parse(key.removePrefix("web:"))
                    val request = object : WebResourceRequest {
                        override fun getUrl() = url
                        override fun isForMainFrame() = true
                        override fun isRedirect() = false
                        override fun hasGesture() = true
                        override fun getMethod() = "GET"
                        override fun getRequestHeaders() = emptyMap<String, String>()
                    }
                    // a link the client does not take over loads in the WebView
                    if (!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)) {
                        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
                        web.loadUrl(url.toString())
                    }
                }
                '=' in key -> (view(key.substringBefore('='), false) as TextView).text = key.substringAfter('=')
                else -> lookup(windows().reversed(), key, true)?.let { v ->
                    // a row of a list that handles its rows' clicks itself
                    val list = v.parent as? AdapterView<*>
                    if (list != null && !v.isClickable) list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
                    else v.performClick()
                } ?: node(key)?.let { (root, n) ->
                    // the semantics node's click action, on the element or the one around it that takes the click;
                    // an element whose semantics the code clears (VODDetail2's rent button) gets a touch at its centre
                    val click = generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
                    if (click != null) click.config[SemanticsActions.OnClick].action!!.invoke()
                    else for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) root.view.dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, a, n.boundsInRoot.center.x, n.boundsInRoot.center.y, 0))
                } ?: error("no view or Compose element with id, text or description '$key'")
            }
            settle()
        }
    }

    private fun view(key: String, clickable: Boolean): View =
        lookup(windows().reversed(), key, clickable) ?: error("no view with id or text '$key'")

    /** The first view matching key under the roots; `parent/child` and `key#n` as in [act]. */
    private fun lookup(roots: List<View>, key: String, clickable: Boolean): View? {
        roots.firstNotNullOfOrNull { matches(it, key, clickable).firstOrNull() }?.let { return it }
        val n = key.substringAfterLast('#', "").toIntOrNull()
        return when {
            '/' in key -> lookup(roots, key.substringBefore('/'), false)?.let { lookup(listOf(it), key.substringAfter('/'), clickable) }
            n != null -> roots.firstNotNullOfOrNull { matches(it, key.substringBeforeLast('#'), clickable).getOrNull(n - 1) }
            else -> null
        }
    }

    /** The views under root with the id key (clickable ones if asked), or the clickable views around a text key. */
    private fun matches(root: View, key: String, clickable: Boolean): List<View> = tree(root).mapNotNull { v ->
        if (idOf(v) == key && (v.isClickable || !clickable)) v else if (v is TextView && v.text.toString() == key) clickable(v) else null
    }.distinct()

    /** The shown views from v down, v first. */
    private fun tree(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    /** The Compose element (semantics node) that shows the text key or is described by it, in the top window first. */
    private fun node(key: String): Pair<ViewRootForTest, SemanticsNode>? = windows().reversed().flatMap(::tree).filterIsInstance<ViewRootForTest>().firstNotNullOfOrNull { root ->
        fun find(n: SemanticsNode): SemanticsNode? = n.takeIf { key in texts(n) } ?: n.children.firstNotNullOfOrNull(::find)
        find(root.semanticsOwner.unmergedRootSemanticsNode)?.let { root to it }
    }

    /** A node's texts, or what a node that hides its texts (for accessibility) says instead. */
    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()).filter { it.isNotBlank() }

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
                val all = mutableListOf<String>()
                fun sem(n: SemanticsNode) {
                    all += texts(n)
                    n.children.forEach { sem(it) }
                }
                sem(v.semanticsOwner.unmergedRootSemanticsNode)
                if (all.isNotEmpty()) out.append("  Compose$id: ${all.joinToString(" | ")}\n")
            }
            // a switch or check box with its state
            v is CompoundButton -> out.append("  ${v.javaClass.simpleName}$id: ${v.text}[${if (v.isChecked) "on" else "off"}]\n")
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
