/*
 * Robolectric test of APIManager's bookmark calls against the local server, run after the
 * framework has started with NPX and signIn has returned null. The helper turns getVodBookmark's
 * callback into a value and picks the entry for one product id. The test saves a position, polls
 * until it reads back, then removes it and polls until no entry is left.
 */
package com.obmemex.nowplayer.controller

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's resume points: APIManager saves, reads and removes a bookmark on the bookmark server. */
@RunWith(RobolectricTestRunner::class)
class APIManagerBookmarkTest {
    @get:Rule val local = ServerRule()

    @Before fun startFramework() {
        assertEquals(0, startFramework(NPX::class.java))
        assertNull(signIn())
    }

    /** The saved position of the product in seconds, or null when it has none. */
    private fun bookmark(api: APIManager, productId: String): Int? {
        // A failed call yields the string failed, so the cast on the next line throws and the test
        // fails, instead of reading as no bookmark.
        val answer = await<Any?> { done -> api.getVodBookmark(productId, false) { _, fail, response -> done(if (fail) "failed" else response) } }
        // singleOrNull gives null when no entry has this pid, and also when more than one does.
        return (answer as NMAFGetBookmarkOutputModel).response.singleOrNull { it.pid == productId }?.bookmark
    }

    @Test fun aSavedPositionIsReadBackUntilItIsRemoved() {
        val api = APIManager(null)
        assertNull(bookmark(api, "VOD0001"))
        // The position is passed in milliseconds: 95_500 is expected back as 95 seconds, with the
        // half second dropped.
        api.updateBookmark("VOD0001", 95_500, null)
        // The save takes a null callback, so the test polls the server until the value shows.
        idleUntil { bookmark(api, "VOD0001") == 95 }
        api.removeBookmark("VOD0001", null)
        idleUntil { bookmark(api, "VOD0001") == null }
    }
}
