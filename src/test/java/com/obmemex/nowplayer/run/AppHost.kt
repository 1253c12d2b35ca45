package com.obmemex.nowplayer.run

import android.app.Activity
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.biometrics.BiometricPrompt
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.Choreographer
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.viewpager.widget.ViewPager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.widget.large.LargeWidgetService
import com.obmemex.nowplayer.widget.large.NPXAppWidgetLarge
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import localserver.LocalServer
import localserver.WtRoutes
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Files
import java.util.TimeZone
import java.util.UUID
import kotlin.coroutines.ContinuationInterceptor

/**
 * The host of the app under Robolectric, as a phone runs it: the local server with its data, the
 * manifest's MAIN/LAUNCHER activity, and each activity the app starts in turn (the one below is
 * stopped, or destroyed when it finishes or the new one clears the task). It reads what the top
 * activity's windows (its own and its dialogs) show (texts, switch states), acts as a user or the phone does
 * (clicks a view or Compose element by id or text, types, back, network, ...: [act]), and draws them.
 * The phone is in Hong Kong's time zone, has an HEVC decoder and Play services, which hand the app its push token
 * at its first start; beside the app there may be a sibling app ([sibling]) and on the home screen its widget ([placeWidget]).
 * Call it inside a Robolectric test; [close] stops the activities and the server.
 */
class AppHost {
    val server: LocalServer = LocalServer.start(0)
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /** The language each activity's texts were made in. */
    private val languages = mutableMapOf<ActivityController<out Activity>, String>()
    /** The intents for other apps (a browser, the store...) that the app has started, in turn. */
    val outside = mutableListOf<Intent>()
    /** The JVM's time zone, given back on [close]. */
    private val zone = TimeZone.getDefault()
    /** The phone shows its home screen (the app was left with `home`, or none of its activities runs). */
    private var home = false
    /** The app's widget on the home screen, once placed. */
    private var widget: Widget? = null
    /** The session broadcasts that the [sibling] app received (FindSession, NewSession, ClearSession), in turn. */
    val siblingHeard = mutableListOf<String>()

    init {
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        // the phone's clock (Robolectric's starts in 1970) and time zone, as the app's users' phones have them (the framework's
        // "today" is in that zone, at that time; the app counts "tomorrow" in Hong Kong time)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"))
        // a hardware HEVC decoder, as phones that play 4K have (Robolectric lists no codec)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.phone.hevc.decoder").setIsVendor(true).setIsHardwareAccelerated(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    profile = MediaCodecInfo.CodecProfileLevel.HEVCProfileMain
                    level = MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51
                }))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // the screen's frames come as the phone's clock runs, one each 100 ms, a round of [settle] (Robolectric moves the clock on
        // to each frame asked for, so an animation that the page starts again at each end, the search's voice wave, never let it settle)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(100))
        // the phone's key store, where the encrypted preferences keep their master key (Robolectric has none)
        java.security.Security.addProvider(PhoneKeyStore())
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
        ReflectionHelpers.setStaticField(A_Root2::class.java, "doubleBackToExitPressedOnce", false)    // and no back counts towards an exit
        ShadowFirebaseInstanceId.token = null    // a new install: its push token comes at its first start
        NPXApplication.s_ready = false    // and the splash readies the app again (the store that installed it, ...)
        // and its media router (androidx keeps one a process, whose system routes are the earlier run's)
        ReflectionHelpers.setStaticField(androidx.mediarouter.media.MediaRouter::class.java, "sGlobal", null)
        // and the download list is read again from this run's files (its singleton keeps an earlier run's context)
        for (field in listOf("sharedInstance", "downloadList")) ReflectionHelpers.setStaticField(DownloadUtil::class.java, field, null)
        // and the user's data (channels, favourites, the account they belong to) is fetched again for this run's account
        UserHelper.getInstance().clear()
        // the phone's speech recognition service (Robolectric's package manager has none, so the search page hid its mic)
        ComponentName(app, PhoneRecognitionService::class.java).let {
            shadowOf(app.packageManager).addServiceIfNotPresent(it)
            shadowOf(app.packageManager).addIntentFilterForService(it, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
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
        val first = ShadowFirebaseInstanceId.token == null
        start(intent)
        settle()
        if (first) pushToken()
        return "${info.activityInfo.name} (label: ${info.loadLabel(app.packageManager)})"
    }

    /**
     * As Play services does at an app's first start: the app's FCM token ([ShadowFirebaseInstanceId]), then its token service, the
     * one for INSTANCE_ID_EVENT in the manifest, told of it (onTokenRefresh, which the Firebase library's service called for that event).
     */
    private fun pushToken() {
        val app = RuntimeEnvironment.getApplication()
        ShadowFirebaseInstanceId.token = "fcm-" + UUID.randomUUID()
        val intent = Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.packageName)
        val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        Robolectric.buildService(Class.forName(name).asSubclass(FirebaseInstanceIdService::class.java), intent).create().get().onTokenRefresh()
        settle()
    }

    /** The phone loses (false) or finds (true) its network: the active network and its CONNECTIVITY_ACTION broadcast. */
    fun network(on: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (!on) null
            else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on))
    }

    /**
     * Another app of the family beside this one, signed in as [account] (a user of the server's data) with a session of the local
     * server's login: as NMAFnowID.FindSessionBroadcastReceiver does in such an app, it answers the FindSession broadcast with
     * its session where that is newer than the one found so far, forgets it on ClearSession and takes the one of NewSession;
     * it prints the session broadcasts it receives.
     */
    fun sibling(account: String) {
        val user = server.data("nowid").getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it.get("loginid").asString == account }
            ?: error("no user $account in the server's data")
        val form = "username=${URLEncoder.encode(account, "UTF-8")}&password=${URLEncoder.encode(user.get("password").asString, "UTF-8")}"
        val cookie = post("/id.now.com/nowidform/login", form).get("NOWSESSIONID").asString
        val state = post("/webtvapi/sibling/1/updateSession", "{\"secureCookie\":\"$cookie\"}")
        fun of(key: String) = state.get(key)?.takeUnless { it.isJsonNull }?.asString
        var session: JSONObject? = JSONObject().put("nowid", account).put("securecookie", cookie).put("deviceid", UUID.randomUUID().toString())
            .put("fsa", of("fsa")).put("fsa_type", of("fsaType")).put("npid", of("npid")).put("msisdn", of("msisdn"))
            .put("isCslBinded", false).put("isEyeBinded", false).put("ts", System.currentTimeMillis())
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action!!.substringAfterLast('.')
                println("-> sibling app receives $action${intent.getStringExtra("nowid")?.let { " ($it)" } ?: ""}")
                siblingHeard += action
                val mine = session
                when (action) {
                    "FindSession" -> if (mine != null && JSONObject(resultData ?: "{}").optLong("ts") < mine.getLong("ts")) {
                        resultData = mine.toString()
                        resultCode = -1
                    }
                    // the app's sign-out signs the sibling out; its new session becomes the sibling's
                    "ClearSession" -> session = null
                    "NewSession" -> session = JSONObject().apply { intent.extras!!.keySet().filter { it != "initiatePackage" }.forEach { put(it, intent.extras!!.get(it)) } }
                }
            }
        }
        val filter = IntentFilter().apply { for (a in listOf("FindSession", "ClearSession", "NewSession")) addAction("${NMAFnowID::class.java.name}.$a") }
        RuntimeEnvironment.getApplication().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    }

    /** A POST to the local server (a form, or JSON when the body starts with `{`), its answer. */
    private fun post(path: String, body: String): JsonObject = (URL(server.url() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", if (body.startsWith("{")) "application/json" else "application/x-www-form-urlencoded")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }

    /** The HTTP status the server answers for a page the app shows (a URL with another host goes to the server). */
    fun status(url: String) = (URL(NMAFNetworking.serverUrl(url)).openConnection() as HttpURLConnection).responseCode

    /** The address of the page that the top screen's WebView (webView) loaded. */
    fun webPage() = URL(shadowOf(windows()[0].findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)

    /** What the WebView does with a page (it fetches none here): opens it with its cookies, or posts the form to it; no redirect followed. */
    fun open(url: URL, form: String? = null) = (url.openConnection() as HttpURLConnection).apply {
        instanceFollowRedirects = false
        setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url.toString()))
        if (form != null) { doOutput = true; outputStream.use { it.write(form.toByteArray()) } }
    }

    /** The app's widget on the home screen: its view, and the rows of its list that the list's factory gives. */
    private inner class Widget(val view: View, val rows: RemoteViewsService.RemoteViewsFactory) {
        val list = view.findViewById<ListView>(R.id.appwidget_list)!!
        var cells = emptyList<View>()

        /** Reads the rows again (after the widget's update), as the launcher shows them in the widget's list. */
        fun refresh() {
            rows.onDataSetChanged()
            // a row's own clicks (fill-in intents) go through the list's PendingIntent template, as in a collection
            cells = (0 until rows.count).map { rows.getViewAt(it).apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(list.context, list) }
            list.adapter = object : BaseAdapter() {
                override fun getCount() = cells.size
                override fun getItem(position: Int) = cells[position]
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?) = cells[position]
            }
            val metrics = view.resources.displayMetrics
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
    }

    /**
     * The home screen with the app's large sports widget: the launcher places NPXAppWidgetLarge with its provider info (the
     * manifest's) and asks for its update, and the widget's list shows the rows that LargeWidgetService's factory gives. Its
     * buttons and rows are then clicked as on a phone (their PendingIntents); `home` comes back to it.
     */
    fun placeWidget() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, NPXAppWidgetLarge::class.java)
        val xml = app.packageManager.getReceiverInfo(provider, PackageManager.GET_META_DATA).loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)!!
        while (xml.next() != XmlPullParser.START_TAG) continue
        val android = "http://schemas.android.com/apk/res/android"
        val info = AppWidgetProviderInfo().apply {
            this.provider = provider
            initialLayout = xml.getAttributeResourceValue(android, "initialLayout", 0)
            configure = xml.getAttributeValue(android, "configure")?.let { ComponentName(app.packageName, it) }
        }
        val id = shadowOf(manager).createWidget(NPXAppWidgetLarge::class.java, info.initialLayout)
        val view = shadowOf(manager).getViewFor(id)
        // its info, on the widget that createWidget made: putWidgetInfo binds a new one, without its provider (no options change reaches it)
        // or view (each update made the widget again, whose list's service ran the queued broadcasts inside the provider's: "already finished")
        ReflectionHelpers.setField(ReflectionHelpers.getField<Map<Int, Any>>(shadowOf(manager), "widgetInfos")[id], "info", info)
        val intent = Intent(app, LargeWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val rows = Robolectric.buildService(LargeWidgetService::class.java, intent).create().get().onGetViewFactory(intent)
        rows.onCreate()
        widget = Widget(view, rows)
        if (controllers.isNotEmpty()) act("home")
        // the update fetches the rows and saves them, on its own threads
        for (i in 0 until 50) {
            settle(1_000)
            widget!!.refresh()
            if (rows.count > 0) break
        }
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

    /**
     * From the start to the landing, signed in on the tutorial's last page (by default as the server's viewer), with that profile;
     * with [consent], past the Club PICS prompt that the landing shows then (its page, whose consent ends it), else the prompt stays.
     */
    fun signedIn(user: String = "viewer@example.com", password: String = "viewer-pass-1", profile: String = "Viewer", consent: Boolean = true) {
        toTutorialLogin()
        act("etv_id=$user")
        act("etv_password=$password")
        act("btn_login")
        act(profile)
        if (consent) {
            act("Continue")
            act("web:${PICSHelper.SUCCESS_TAG}")
        }
    }

    fun top(): Activity = controllers.last().get()

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        controllers.lastOrNull()?.let { below ->
            if (!home) below.pause().stop()    // else stopped already, when the user went home
            if (clear || below.get().isFinishing) controllers.remove(below.destroy())
        }
        if (clear) controllers.toList().forEach { controllers.remove(it.destroy()) }
        home = false
        controllers += Robolectric.buildActivity(cls, intent).setup()
        languages[controllers.last()] = controllers.last().get().resources.configuration.locales[0].language
    }

    /** Runs the main looper and the activities the app starts until the screen stays the same for a while. */
    fun settle(millis: Long = 30_000) {
        val app = RuntimeEnvironment.getApplication()
        var quiet = 0
        var shown = ""
        val end = System.currentTimeMillis() + millis
        while (quiet < 15 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (applyAppLanguage()) quiet = 0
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
                // a chooser's (share) with the intent it offers, and that intent's text
                val offered = next.takeIf { it.action == Intent.ACTION_CHOOSER }?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                    ?.let { " of $it: ${it.getStringExtra(Intent.EXTRA_TEXT)?.trim()?.replace(Regex("\\s*\n\\s*"), " ")}" }
                if (own == null) { println("-> outside: $next${offered ?: ""}"); outside += next }
                else { println("-> $own"); start(next.setClassName(app, own)) }
                quiet = 0
            } else if (controllers.size > 1 && top().isFinishing) {
                val done = controllers.removeAt(controllers.size - 1).pause().stop().destroy()
                val below = controllers.last().restart()
                // its result, if it was started for one
                runCatching { shadowOf(below.get()).receiveResult(done.intent, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent) }
                below.resume()
                quiet = 0
            } else if (controllers.size == 1 && top().isFinishing) {
                // the app's last activity: the phone shows its home screen
                println("-> ${controllers.removeAt(0).pause().stop().destroy().get().javaClass.name} finished")
                quiet = 0
            } else {
                quiet++
                Thread.sleep(100)
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (!atHome()) {
                draw()    // a frame, as the phone renders one (Compose lays out on drawing)
                val now = screen()
                if (now != shown) quiet = 0
                shown = now
            }
        }
    }

    private fun atHome() = home || controllers.isEmpty()

    /**
     * The phone applies the app's own language (AppCompat's application locales, which Robolectric only keeps) as a
     * configuration change: the resources take it and the top activity is created again (one below, when it is
     * back on top). True when it did.
     */
    private fun applyAppLanguage(): Boolean {
        val lang = AppCompatDelegate.getApplicationLocales()[0]?.language ?: return false
        val config = RuntimeEnvironment.getApplication().resources.configuration
        if (config.locales[0].language != lang) RuntimeEnvironment.setQualifiers("+$lang")
        val top = controllers.lastOrNull()?.takeIf { languages[it] != lang } ?: return false
        top.configurationChange(RuntimeEnvironment.getApplication().resources.configuration).visible()
        languages[top] = lang
        return true
    }

    /** The windows of the top activity, its own first, then its dialogs (at home: the home screen's widget). */
    fun windows(): List<View> {
        if (atHome()) return listOfNotNull(widget?.view)
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val top = top()
        return listOf(top.window.decorView) + ReflectionHelpers.getField<List<View>>(global, "mViews")
            .filter { it !== top.window.decorView && it.isShown && activityOf(it) === top }
    }

    /**
     * The windows that the user's actions reach, the top one first: down to the first that takes every touch, as a dialog does
     * (a window that is not focusable, or not touch-modal, lets the touches outside it through).
     */
    private fun reachable(): List<View> {
        val all = windows().reversed()
        val modal = all.indexOfFirst { w ->
            (w.layoutParams as? WindowManager.LayoutParams)?.let { it.flags and (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0 } ?: true
        }
        return if (modal < 0) all else all.take(modal + 1)
    }

    /** Where a window lies on the screen: the activity's at the top left, a dialog centred (as [draw] shows it). */
    private fun origin(w: View): Pair<Float, Float> = if (atHome() || w === top().window.decorView) 0f to 0f
        else top().window.decorView.let { (it.width - w.width) / 2f to (it.height - w.height) / 2f }

    /**
     * A finger's touch, down and up, at (x, y) of the window w; [twice], a double tap: a second touch there 100 ms after the
     * first (within the phone's double-tap timeout, 300 ms), the phone's clock and the app running on between them.
     */
    private fun touch(w: View, x: Float, y: Float, twice: Boolean = false) = repeat(if (twice) 2 else 1) { n ->
        if (n > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val time = SystemClock.uptimeMillis()
        for ((action, after) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_UP to 50)) {
            val event = MotionEvent.obtain(time, time + after, action, x, y, 0)
            w.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun activityOf(v: View): Activity? {
        var c = v.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /**
     * Does what a user (or the phone) does, then runs the app until it settles: `id=text` types a text into a
     * field, `swipe:id` turns the pager with that id to its next page or scrolls the list with that id by half
     * its height, `tap:id` touches a view (down and up at its centre, through its window), `tap:x,y` a point of the
     * screen (dp), `doubletap:id` / `doubletap:x,y` touches it twice, 100 ms apart (a double tap), `ime:id` presses the
     * keyboard's action key on a field, `back` presses the system back (`back*n`: 300 ms apart), `home` the home key, `net:off` / `net:on` loses or finds the network, `bio:ok` / `bio:fail` answers the
     * biometric prompt, `voice:TEXT` is what the listening speech recognizer hears, `web:URL` follows a link to URL in the top screen's WebView; any other key clicks the view with
     * that id or text that lies on the screen, if it is enabled (in the top window first; a text in a list's row that is not clickable clicks that row of the list),
     * else the Compose element with that text or content description. An action reaches the top window, and those
     * behind it only while it lets touches through (a dialog does not). `parent/child` is the view `child`
     * inside the view `parent`, `id#n` the n-th view that matches; `*n` at the end does it n times.
     */
    fun act(action: String) {
        val key = action.substringBeforeLast('*')
        val times = if (key != action) action.substringAfterLast('*').toInt() else 1
        val app = RuntimeEnvironment.getApplication()
        repeat(times) { time ->
            when {
                key == "back" -> windows().lastOrNull()?.let { w -> for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) w.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_BACK)) }
                // the home key: the app stops, the home screen shows
                key == "home" -> if (!atHome()) { controllers.last().pause().stop(); home = true }
                // the system's biometric prompt: a finger that it knows, or one that it does not until it locks the sensor
                key == "bio:ok" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
                key == "bio:fail" -> {
                    ShadowBiometricPrompt.failCurrentSessionOnce()
                    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts. Try again later.")
                }
                key.startsWith("swipe:") -> view(key.removePrefix("swipe:"), false).let {
                    if (it is ViewPager) it.arrowScroll(View.FOCUS_RIGHT) else it.scrollBy(0, it.height / 2)
                }
                // a point of the screen, in dp: to the top window that it lies in, or that takes every touch (`doubletap:`: twice)
                key.matches(Regex("(double)?tap:[\\d.]+,[\\d.]+")) -> key.substringAfter("tap:").split(',').map { it.toFloat() * app.resources.displayMetrics.density }.let { (x, y) ->
                    val ws = reachable()
                    val w = ws.firstOrNull { w -> origin(w).let { (left, top) -> x >= left && y >= top && x < left + w.width && y < top + w.height } } ?: ws.last()
                    origin(w).let { (left, top) -> touch(w, x - left, y - top, key.startsWith("double")) }
                }
                // a view's centre, through its window (its parents, a list, see the touch first)
                key.matches(Regex("(double)?tap:.+")) -> view(key.substringAfter("tap:"), false).let { v ->
                    val at = IntArray(2).also { v.getLocationInWindow(it) }
                    touch(v.rootView, at[0] + v.width / 2f, at[1] + v.height / 2f, key.startsWith("double"))
                }
                // the keyboard reads the field's editor info and sends its action
                key.startsWith("ime:") -> view(key.removePrefix("ime:"), false).let { v ->
                    val info = EditorInfo()
                    v.onCreateInputConnection(info).performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
                }
                key.startsWith("net:") -> network(key == "net:on")
                // what the user says to the recognizer that listens: its results, then the pause the app waits for more speech
                // (2 s); nothing said (`voice:`) is its no-match error
                key.startsWith("voice:") -> (ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let { shadowOf(it) }?.takeUnless { it.isDestroyed }
                        ?: error("no speech recognizer listening")).let { r ->
                    if (key == "voice:") r.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
                    else r.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(key.removePrefix("voice:"))) })
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
                }
                key.startsWith("web:") -> (reachable().flatMap(::tree).firstOrNull { it is WebView } as? WebView ?: error("no WebView")).let { web ->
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
                else -> lookup(reachable(), key, true)?.let { v ->
                    // a row of a list that handles its rows' clicks itself
                    val list = v.parent as? AdapterView<*>
                    if (list != null && !v.isClickable) list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
                    else if (v.isEnabled) v.performClick()    // a disabled view takes the click and does nothing
                } ?: node(key)?.let { (root, n) ->
                    // the semantics node's click action, on the element or the one around it that takes the click;
                    // an element whose semantics the code clears (VODDetail2's rent button) gets a touch at its centre
                    val click = generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
                    if (click != null) click.config[SemanticsActions.OnClick].action!!.invoke()
                    else for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) root.view.dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, a, n.boundsInRoot.center.x, n.boundsInRoot.center.y, 0))
                } ?: error("no view or Compose element with id, text or description '$key'")
            }
            // a back pressed again soon (within A_Root2's double-back window), else the app runs until it settles
            if (key == "back" && time < times - 1) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            else settle()
            if (atHome()) widget?.refresh()
        }
    }

    /**
     * What a layout shows wrong among the shown views with these ids inside [page] (`parent/child` and `id#n` as in
     * [act]): each one missing or of no size, and each pair that overlaps on the screen; empty when all lie apart.
     */
    fun overlaps(page: View, vararg keys: String): List<String> {
        val rects = keys.associateWith { k ->
            lookup(listOf(page), k, false)?.takeIf { it.width > 0 && it.height > 0 }?.let { v ->
                IntArray(2).also(v::getLocationOnScreen).let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
            }
        }
        return rects.filterValues { it == null }.keys.map { "$it: not shown" } +
            keys.indices.flatMap { i -> (i + 1 until keys.size).map { keys[i] to keys[it] } }
                .filter { (a, b) -> rects[a] != null && rects[b] != null && Rect.intersects(rects[a]!!, rects[b]!!) }
                .map { (a, b) -> "$a over $b" }
    }

    private fun view(key: String, clickable: Boolean): View =
        lookup(reachable(), key, clickable) ?: error("no view with id or text '$key'")

    /** The first view matching key under the roots; `parent/child` and `key#n` as in [act]. */
    private fun lookup(roots: List<View>, key: String, clickable: Boolean): View? {
        roots.firstNotNullOfOrNull { matches(it, key, clickable).firstOrNull() }?.let { return it }
        val n = key.substringAfterLast('#', "").toIntOrNull()
        return when {
            '/' in key -> lookup(roots, key.substringBefore('/'), false)?.let { lookup(listOf(it), key.substringAfter('/'), clickable) }
            n != null -> roots.firstNotNullOfOrNull { matches(it, key.substringBeforeLast('#'), clickable).elementAtOrNull(n - 1) }
            else -> null
        }
    }

    /**
     * The views under root with the id key (clickable ones if asked), or those that show a text key (the clickable views around them if
     * asked), those then that lie on the screen once their lists scroll to them, as a user scrolls (not on a pager's page beside it).
     */
    private fun matches(root: View, key: String, clickable: Boolean): Sequence<View> = tree(root).asSequence().mapNotNull { v ->
        if (idOf(v) == key && (v.isClickable || !clickable)) v else if (v is TextView && v.text.toString() == key) (if (clickable) clickable(v) else v) else null
    }.distinct().filter { v -> !clickable || run { v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true); v.getGlobalVisibleRect(Rect()) } }

    /** The shown views from v down, v first. */
    private fun tree(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    /** The Compose element (semantics node) that shows the text key or is described by it, in the top window first. */
    private fun node(key: String): Pair<ViewRootForTest, SemanticsNode>? = reachable().flatMap(::tree).filterIsInstance<ViewRootForTest>().firstNotNullOfOrNull { root ->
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

    /** The view's id name, null for a view without one. */
    fun idOf(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** What the top activity shows: its name and title, then a line for each text of its windows. */
    fun screen(): String {
        if (atHome()) return StringBuilder("== home screen\n").also { out ->
            // the widget, the rows of its list each in turn
            widget?.let { w -> walk(w.view, out); w.cells.forEach { out.append("  -- row\n"); walk(it, out) } }
        }.toString()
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
            v is ListView && v === widget?.list -> return    // its rows follow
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
        if (atHome()) return (widget?.view ?: View(RuntimeEnvironment.getApplication())).let { w ->
            val metrics = w.resources.displayMetrics
            Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888).also { w.draw(Canvas(it)) }
        }
        val decor = top().window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        windows().drop(1).forEach { w ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            origin(w).let { (left, top) -> canvas.translate(left, top) }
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
        TimeZone.setDefault(zone)
        server.part(WtRoutes::class.java).stop()
        server.stop()
        // a download of this run ends within it (its thread would post its end into a later test's start, with no app)
        Thread.getAllStackTraces().keys.filter { it.name == NMAFStreamDownloaderService::class.java.simpleName }.forEach { it.join(10_000) }
        ReflectionHelpers.setStaticField(androidx.mediarouter.media.MediaRouter::class.java, "sGlobal", null)    // nor does a later test meet this run's router
        // the unlock page puts its crypto provider first in the JVM's list, where a later test's OkHttp would load the JDK's trust store with it
        java.security.Security.removeProvider(org.spongycastle.jce.provider.BouncyCastleProvider.PROVIDER_NAME)
        java.security.Security.removeProvider(PhoneKeyStore.NAME)    // its keys were this run's
    }

    companion object {
        /** A host whose local server keeps its data in a copy of stubs/localserver/data, its catalog.json changed by [edit]. */
        fun onCatalogCopy(edit: (JsonObject) -> Unit): AppHost {
            val data = Files.createTempDirectory("data").toFile()
            File("stubs/localserver/data").copyRecursively(data)
            val catalog = JsonParser.parseString(File(data, "catalog.json").readText()).asJsonObject
            edit(catalog)
            File(data, "catalog.json").writeText(catalog.toString())
            System.setProperty("localserver.data", data.path)
            return try { AppHost() } finally { System.clearProperty("localserver.data") }
        }
    }
}

/** The view and all the views inside it, shown or not. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
