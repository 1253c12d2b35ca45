/*
 * Robolectric test of DownloadUtil.startDownload against the local server's checkout routes. Setup
 * registers the real NMAFStreamDownloaderService's binder, starts the framework with NPX and
 * NMAFStreamDownloaderBMV, and signs in. The test checks the one queued item's identifier and
 * waits until the item is complete. It then asks the server who owns that item's checkout ticket.
 */
package com.obmemex.nowplayer.helper.util

import android.content.ComponentName
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderBMV
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import localserver.CheckoutRoutes
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** A download from the VOD download button's entry: checkout for download, then the stream downloader until the files are complete. */
@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {
    @get:Rule val local = ServerRule()
    private val server get() = local.server

    @Before fun startFramework() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric returns this binder for a bindService call naming the service's component,
        // so the downloader talks to a created service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NMAFStreamDownloaderService::class.java),
            Robolectric.buildService(NMAFStreamDownloaderService::class.java).create().get().onBind(null))
        assertEquals(0, startFramework(NPX::class.java, NMAFStreamDownloaderBMV::class.java))
        assertNull(signIn())
    }

    @Test fun aFreeTitleIsCheckedOutForDownloadAndDownloaded() {
        // the device's free space where downloads go (Robolectric reports none unless told)
        ShadowStatFs.registerStats(NMAFStreamDownloader.getDownloadBasePath(), 1_000_000, 500_000, 500_000)
        val vod = DataModels.NPXGetVodMoreOptionVodModel().apply { episodeId = "VOD0001"; episodeTitle = "The Long Voyage" }
        // On failure the callback's response itself becomes the answer, so the assertion below
        // prints the error rather than only failing.
        val added = await<Any?> { done -> DownloadUtil.getSharedInstance().startDownload(null, vod, null, 0, 0) { _, fail, response -> done(if (fail) response else "added") } }
        assertEquals("added", added)
        // single() fails the test if the download list holds no item or more than one.
        val item = NMAFStreamDownloaderSQP.getSharedInstance().downloadList.single()
        // The identifier is the signed-in user's npid, a dot, then the episode id, such as
        // npid.VOD0001.
        assertEquals(NMAFnowID.getSharedInstance().npid + ".VOD0001", item.identifier)
        // The item is looked up again on each poll, so the wait reads the list's current entry.
        idleUntil { NMAFStreamDownloaderSQP.getSharedInstance().downloadList.single().completionFlag }
        // the download's ticket is the one checkout handed out, for resuming the download
        assertNotNull(server.part(CheckoutRoutes::class.java).tokenOwner((item as NMAFStreamDownloader.NMAFStreamDownloadItemImpl).checkoutResponse.ticket))
    }
}
