/*
 * Tests the player controller, the control proxy and the stream downloader against the local
 * server, with the framework started as the app starts it. Before each test a downloader service
 * is built and registered for binding, and then the framework starts with the NPX and downloader
 * modules. Playback tests build a controller over a checkout result, which comes either from the
 * server or from a local model, and record the listener's events as strings. Download tests add a
 * download to the shared downloader, wait for it to complete or fail, and then read back its item
 * or its local playback configuration.
 */
package com.obmemex.nowtv.nmaf.mediaplayer

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.widget.FrameLayout
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.FinishType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.InfoType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.PlaylistItem
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout
import java.time.Duration
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The player controller and the stream downloader, with the framework as the app starts it and the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NMAFMediaPlayerTest {
    @get:Rule val local = ServerRule()

    /**
     * bindService for the downloader component receives this service's binder, so the downloader
     * module can bind during framework start.
     */
    @Before fun startFramework() {
        // The download service, as the system binds it.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NMAFStreamDownloaderService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NMAFStreamDownloaderService::class.java), service.onBind(null))
        // Framework start is given the downloader module in addition to NPX, and must return 0.
        assertEquals(0, startFramework(NPX::class.java, NMAFStreamDownloaderBMV::class.java))
    }

    /** Records what the controller tells its listener. */
    private class Recorder : NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener {
        /**
         * Only prepare, status, selected information, ready and finish events are recorded.
         * Bitrate and subtitle information is dropped so the sequence stays fixed from run to run.
         */
        val events = mutableListOf<String>()
        override fun onBeforePrepare(controller: NMAFMediaPlayerControllerBaseClass) { events += "prepare" }
        override fun onPlaybackReady(item: PlaylistItem) { events += "ready ${item.type}" }
        override fun onPlaybackStatusChanged(fromStatus: StatusType, toStatus: StatusType, currentItem: PlaylistItem?) { events += "$toStatus" }
        override fun onPlaybackInformation(infoType: InfoType, info: Int) { if (infoType != InfoType.BitrateChanged && infoType != InfoType.SubtitleRetrieved) events += "$infoType $info" }
        override fun onPlaybackStreamingStatusChanged(currentBufferedPercentage: Int) {}
        override fun onPlaybackStreamDimensionChanged(width: Int, height: Int) {}
        override fun onPlaybackSwitchToNext(nextItem: PlaylistItem) {}
        override fun onItemPlaybackFinished(item: PlaylistItem, finishReason: FinishType, error: Throwable?) {}
        override fun onPlaybackFinished(finishReason: FinishType, error: Throwable?) { events += "finished $finishReason" }
        override fun onExternalDisplayDetected() {}
    }

    /**
     * Each call builds a new activity with a FrameLayout as the player's container. Auto play is
     * on, so playback begins without a call to play().
     */
    private fun controller(data: BasicCheckoutModels.NMAFCheckoutDataImpl, recorder: Recorder): NMAFMediaPlayerController {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        return NMAFMediaPlayerController(activity, container, data, false, recorder).apply { setShouldAutoPlay(true) }
    }

    /** The signed-in user's checkout of a VOD product. */
    private fun checkout(productId: String) = await<Any> { done ->
        NPXCheckout.getSharedInstance().checkout(null, productId, NMAFBasicCheckout.ItemType.Vod, null, object : NPXCheckout.CheckoutCallback {
            // Either outcome goes to done. The cast after await turns a failure into a test
            // failure.
            override fun onCheckoutComplete(data: NMAFBasicCheckout.NMAFCheckoutData) = done(data)
            override fun onCheckoutFailed(e: Throwable) = done(e)
        })
    } as BasicCheckoutModels.NMAFCheckoutDataImpl

    /**
     * Traced through the 16 500 ms stream: the player is paused at 3000 ms after 3 s of looper
     * time and then seeks to 12 000 ms. After play, 5 s more reaches 17 000 ms, which is past the
     * duration, so playback ends. drop(5) skips the five start-up events.
     */
    @Test fun aCheckoutResultPlaysPausesAndSeeks() {
        assertNull(signIn())
        val data = checkout("VOD0001")
        val recorder = Recorder()
        val player = controller(data, recorder)
        idleUntil { player.statusType == StatusType.Playing }
        assertEquals(listOf("prepare", "Preparing", "ready Main", "DurationChanged 16500", "Playing"), recorder.events)
        assertEquals(listOf("Cantonese", "English"), player.audioTracks.map { it.displayName })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        player.pause()
        assertEquals(StatusType.Paused, player.statusType)
        assertEquals(3000L, player.currentPosition)
        player.seek(12_000)
        assertEquals(12_000L, player.currentPosition)
        player.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(player.isPlaybackEnded)
        assertEquals(listOf("Paused", "Playing", "Ended", "finished PlaybackEnded"), recorder.events.drop(5))
    }

    @Test fun aVastPreRollPlaysBeforeTheContentAndIsSkippedAfterItsOffset() {
        // No sign-in is needed here, because the checkout is built locally with a VAST address
        // set.
        val data = downloadable("VOD0001", "vod/VOD0001/master.m3u8").apply { checkoutResponse.vast = "http://ads.example/vast/wrapper-outer.xml" }
        val recorder = Recorder()
        val player = controller(data, recorder)
        idleUntil { "VastSkippableInSec 5" in recorder.events }
        assertTrue(recorder.events.containsAll(listOf("VastBegin 15", "VastSkippableInSec 5")))
        // The first skip happens before the skippable offset, so no VastEnd is recorded. After 5 s
        // of looper time the second skip ends the ad and the content plays.
        player.skipVAST()
        assertTrue("VastEnd 0" !in recorder.events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        player.skipVAST()
        assertEquals(listOf("VastEnd 0", "Playing"), recorder.events.takeLast(2))
    }

    @Test fun keepalivesGoOnWhenADownloadResumesWhileOneIsInFlight() {
        assertNull(signIn())
        // A keepalive interval of 1 keeps the next keepalive within the wait below.
        val data = checkout("VOD0001").apply { checkoutResponse.keepAliveInterval = 1 }
        val delegate = object : NMAFBaseModule.ControlProxyCallback {
            val events = mutableListOf<String?>()
            override fun terminated() { events += "terminated" }
            override fun concurrentTokenAcquired() { events += "acquired" }
            override fun concurrentError(errorCode: String?) { events += errorCode }
        }
        val proxy = NMAFMediaPlayerControlProxyV2Shared(data, delegate)
        proxy.acquire()
        idleUntil("the token") { "acquired" in delegate.events }
        // Resuming for playing sends a keepalive at once. The download pause and resume that
        // follow must not stop the schedule.
        proxy.resumeForPlaying() // a keepalive goes out now
        proxy.pauseForDownload()
        proxy.resumeForDownload()
        // the next keepalive carries a token the server does not know: its answer shows it went out
        data.checkoutResponse.token = "LAPSED"
        idleUntil("the next keepalive") { "TOKEN_NOT_FOUND" in delegate.events }
        assertEquals(listOf("acquired", "TOKEN_NOT_FOUND"), delegate.events)
    }

    /** A VOD checkout with a download ticket, of the stream at path. */
    private fun downloadable(productId: String, path: String) = BasicCheckoutModels.NMAFCheckoutDataImpl().apply {
        // Built without calling checkout: only the type, the product id, one adaptive HLS address
        // under the local server, a ticket and an expiry are set.
        checkoutType = NMAFBasicCheckout.ItemType.Vod
        this.productId = productId
        checkoutResponse = BasicCheckoutModels.GetVideoURLBaseOutputModel().apply {
            asset = BasicCheckoutModels.GetVideoURLBaseOutputModel.AssetModel().apply {
                hls = BasicCheckoutModels.GetVideoURLBaseOutputModel.HlsModel().apply { adaptive = arrayOf("https://video-cdn.example/$path") }
            }
            ticket = "TICKET-$productId"
            expiry = 48
        }
    }

    /** Adds a download and waits until it is complete or failed; gives the progress reported. */
    private fun download(data: BasicCheckoutModels.NMAFCheckoutDataImpl): List<Int> {
        // The downloader is shared, so each call replaces its progress listener. last holds the
        // item from the latest report.
        val downloader = NMAFStreamDownloaderSQP.getSharedInstance()
        val progress = mutableListOf<Int>()
        var last: NMAFStreamDownloader.NMAFStreamDownloadItem? = null
        downloader.setProgressListener { value, item -> progress += value; last = item }
        // addDownload must report no error. The wait then runs until the reported item is flagged
        // complete or in error.
        assertNull(await<Throwable?> { done -> downloader.addDownload(data, data.productId, "Title", null) { done(it) } })
        idleUntil { last?.completionFlag == true || last?.errorFlag == true }
        return progress
    }

    /**
     * A successful download reports 33, 66 and 100. Its local configuration is a local-data
     * checkout, which plays and reports the same 16 500 ms duration as the online stream.
     */
    @Test fun aDownloadReportsProgressAndEndsCompleteThenPlaysFromItsFiles() {
        assertEquals(listOf(33, 66, 100), download(downloadable("VOD0001", "vod/VOD0001/master.m3u8")))
        val item = NMAFStreamDownloaderSQP.getSharedInstance().downloadList.single()
        assertTrue(item.completionFlag)

        val local = NMAFStreamDownloaderSQP.getSharedInstance().getMediaPlayerConfiguration("VOD0001")
        assertTrue(local is BasicCheckoutModels.NMAFCheckoutLocalDataImpl)
        val recorder = Recorder()
        val player = controller(local as BasicCheckoutModels.NMAFCheckoutDataImpl, recorder)
        idleUntil { player.statusType == StatusType.Playing }
        assertEquals(16_500L, player.duration)
    }

    @Test fun aDownloadOfAMissingStreamEndsInError() {
        // The missing stream's last progress value is 0. Its item is flagged in error, not
        // complete, and it yields no local configuration.
        assertEquals(0, download(downloadable("EXPIRED0004", "vod/EXPIRED0004/master.m3u8")).last())
        val item = NMAFStreamDownloaderSQP.getSharedInstance().downloadList.single()
        assertTrue(item.errorFlag)
        assertFalse(item.completionFlag)
        assertNull(NMAFStreamDownloaderSQP.getSharedInstance().getMediaPlayerConfiguration("EXPIRED0004"))
    }

    /**
     * After one download, resuming a product that is not in the list reports error number 3.
     */
    @Test fun resumingADownloadThatIsNotInTheListReportsNotFound() {
        assertEquals(listOf(33, 66, 100), download(downloadable("VOD0001", "vod/VOD0001/master.m3u8")))
        val error = await<Throwable?> { done -> NMAFStreamDownloaderSQP.getSharedInstance().resumeDownload("VOD0002") { done(it) } }
        assertEquals(3, (error as NMAFBaseModule.NMAFException).errorNumber)
    }
}
