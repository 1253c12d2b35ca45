package com.obmemex.nowplayer.controller

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The player's resume points: APIManager saves, reads and removes a bookmark on the bookmark server. */
@RunWith(RobolectricTestRunner::class)
class APIManagerBookmarkTest {
    @get:Rule val local = ServerRule()

    @Before fun startFramework() {
        val params = hashMapOf("NMAFInitParam_OfflineMode" to "N", "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID", "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y")
        assertEquals(0, await<Int> { done -> NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java), done::invoke) })
        assertNull(await<Throwable?> { done -> NMAFnowID.getSharedInstance().login("viewer@example.com", "viewer-pass-1") { done(it) } })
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
