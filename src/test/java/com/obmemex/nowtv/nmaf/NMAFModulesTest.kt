package com.obmemex.nowtv.nmaf

import android.app.Application
import android.os.Looper
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The NMAF modules' public calls against the local server, through the framework the app starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NMAFModulesTest {
    private lateinit var server: LocalServer

    @Before fun startFramework() {
        server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        val params = hashMapOf(
            "NMAFInitParam_OfflineMode" to "N",
            "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID",
            "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y",
            "NMAFNInitParam_IgnoreCallbackNPE" to "Y",
        )
        val launched = await<Int> { done -> NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java), done::invoke) }
        assertEquals(0, launched)
    }

    @After fun stopServer() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.stop()
    }

    /** Runs call, idling the main looper until it reports; returns what it reported. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val result = arrayOfNulls<Any>(1)
        var reported = false
        call { result[0] = it; reported = true }
        val end = System.currentTimeMillis() + 10_000
        while (!reported && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer", reported)
        @Suppress("UNCHECKED_CAST")
        return result[0] as T
    }

    private fun login(user: String, password: String): Throwable? =
        await { done -> NMAFnowID.getSharedInstance().login(user, password) { done(it) } }

    @Test fun loginOpensASessionThatUpdateSessionReads() {
        assertNull(login("viewer@example.com", "viewer-pass-1"))
        val nowId = NMAFnowID.getSharedInstance()
        assertEquals("NP10001", nowId.npid)
        assertEquals("FSA20001", nowId.fsa)
        assertTrue(nowId.secureCookie.isNotEmpty())
        assertNull(await<Throwable?> { done -> nowId.updateSession { done(it) } })
        assertEquals("viewer@example.com", nowId.nowId)
    }

    @Test fun aWrongPasswordIsRefused() {
        val error = login("viewer@example.com", "not-the-password") as NMAFBaseModule.NMAFException
        assertEquals(3, error.errorNumber)
        assertNull(NMAFnowID.getSharedInstance().npid)
    }
}
