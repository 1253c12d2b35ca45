package com.obmemex.nowplayer.controller

import android.os.Looper
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel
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

/** The player's resume points: APIManager saves, reads and removes a bookmark on the bookmark server. */
@RunWith(RobolectricTestRunner::class)
class APIManagerBookmarkTest {
    private lateinit var server: LocalServer

    @Before fun startFramework() {
        server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        val params = hashMapOf("NMAFInitParam_OfflineMode" to "N", "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID", "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y")
        assertEquals(0, await<Int> { done -> NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java), done::invoke) })
        assertNull(await<Throwable?> { done -> NMAFnowID.getSharedInstance().login("viewer@example.com", "viewer-pass-1") { done(it) } })
    }

    @After fun stopServer() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.stop()
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer", cond())
    }

    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val result = arrayOfNulls<Any>(1)
        var reported = false
        call { result[0] = it; reported = true }
        idleUntil { reported }
        @Suppress("UNCHECKED_CAST")
        return result[0] as T
    }

    /** The saved position of the product in seconds, or null when it has none. */
    private fun bookmark(api: APIManager, productId: String): Int? {
        val answer = await<Any?> { done -> api.getVodBookmark(productId, false) { _, fail, response -> done(if (fail) "failed" else response) } }
        return (answer as NMAFGetBookmarkOutputModel).response.singleOrNull { it.pid == productId }?.bookmark
    }

    @Test fun aSavedPositionIsReadBackUntilItIsRemoved() {
        val api = APIManager(null)
        assertNull(bookmark(api, "VOD0001"))
        api.updateBookmark("VOD0001", 95_500, null)
        idleUntil { bookmark(api, "VOD0001") == 95 }
        api.removeBookmark("VOD0001", null)
        idleUntil { bookmark(api, "VOD0001") == null }
    }
}
