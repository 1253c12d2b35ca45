package localserver

import android.os.Looper
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The local server on a free port for each test, with the app's server setting pointed at it. */
class ServerRule : ExternalResource() {
    lateinit var server: LocalServer

    override fun before() {
        server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
    }

    override fun after() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.part(WtRoutes::class.java).stop()
        server.stop()
    }
}

/**
 * Idles the main looper, where the app's callbacks arrive, until cond holds; fails after 60 s (a first connection, whose
 * classes Robolectric instruments as they load, took over 15 s on a machine busy with the other test JVMs).
 */
fun idleUntil(what: String = "an answer", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!cond()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs call and returns what it reports to the callback it is given. */
fun <T> await(call: ((T) -> Unit) -> Unit): T {
    val result = arrayOfNulls<Any>(1)
    var reported = false
    call { result[0] = it; reported = true }
    idleUntil { reported }
    @Suppress("UNCHECKED_CAST")
    return result[0] as T
}

/** Starts the NMAF framework with modules as the app does (online, production build); returns its result, 0 for success. */
fun startFramework(vararg modules: Class<*>, extra: Map<String, String> = emptyMap()): Int {
    val params = hashMapOf(
        "NMAFInitParam_OfflineMode" to "N",
        "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
        "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID",
        "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y",
    )
    params += extra
    return await { done -> NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(*modules), done::invoke) }
}

/** Signs in to the local server, by default as its viewer (who has a TV account); returns the error, or null. */
fun signIn(user: String = "viewer@example.com", password: String = "viewer-pass-1"): Throwable? =
    await { done -> NMAFnowID.getSharedInstance().login(user, password) { done(it) } }
