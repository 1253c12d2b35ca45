/*
 * Calls the framework modules' public APIs against a local server held by ServerRule. Before each
 * test the framework is started online with the NPX module. Each test then optionally signs in,
 * makes one module call, and turns the callback into a plain value with await. Checkout, the
 * control proxy, the watchlist, recommendations, URL translation, offline restore and set-top box
 * binding are each compared with the server's data. State such as a paid product or a stopped
 * server is changed through the server's route objects or the server itself.
 */
package com.obmemex.nowtv.nmaf

import android.app.Application
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel as GenreList
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.NPXRecommendationEngine
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion
import localserver.CheckoutRoutes
import localserver.ControlProxyRoutes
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The NMAF modules' public calls against the local server, through the framework the app starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NMAFModulesTest {
    @get:Rule val local = ServerRule()
    /**
     * A getter, so every use reads the server currently held by the rule.
     */
    private val server get() = local.server

    /**
     * A nonzero result from framework start fails before the test body runs.
     */
    @Before fun startFramework() {
        assertEquals(0, initialize())
    }

    /**
     * Offline mode defaults to "N". Only the offline test passes "Y", to start the framework again
     * after the server has been stopped.
     */
    private fun initialize(offline: String = "N"): Int = startFramework(NPX::class.java,
        extra = mapOf("NMAFNInitParam_IgnoreCallbackNPE" to "Y", "NMAFInitParam_OfflineMode" to offline))

    /**
     * signIn gives null on success. npid, fsa and the secure cookie are set right after sign-in,
     * and nowId is checked only after updateSession has reported no error.
     */
    @Test fun loginOpensASessionThatUpdateSessionReads() {
        assertNull(signIn())
        val nowId = NMAFnowID.getSharedInstance()
        assertEquals("NP10001", nowId.npid)
        assertEquals("FSA20001", nowId.fsa)
        assertTrue(nowId.secureCookie.isNotEmpty())
        assertNull(await<Throwable?> { done -> nowId.updateSession { done(it) } })
        assertEquals("viewer@example.com", nowId.nowId)
    }

    /**
     * signIn returns the failure rather than throwing it. A wrong password yields error number 3
     * and leaves npid null.
     */
    @Test fun aWrongPasswordIsRefused() {
        val error = signIn(password = "not-the-password") as NMAFBaseModule.NMAFException
        assertEquals(3, error.errorNumber)
        assertNull(NMAFnowID.getSharedInstance().npid)
    }

    /** Checks out a VOD product: the checkout data, or the failure. */
    private fun checkout(productId: String): Any = await { done ->
        NPXCheckout.getSharedInstance().checkout(null, productId, NMAFBasicCheckout.ItemType.Vod, null, object : NPXCheckout.CheckoutCallback {
            // done accepts either outcome, so each caller casts to the type it expects. A cast
            // that fails is how an unexpected outcome fails the test.
            override fun onCheckoutComplete(data: NMAFBasicCheckout.NMAFCheckoutData) = done(data)
            override fun onCheckoutFailed(e: Throwable) = done(e)
        })
    }

    /**
     * VOD0002 starts out unpaid, so checkout fails with code NEED_SUB and number 20009. After
     * setPaid on the checkout routes, the same call succeeds and the first adaptive HLS address is
     * the product's master playlist.
     */
    @Test fun paidContentChecksOutUnpaidUntilTheUserHasPaid() {
        assertNull(signIn())
        val unpaid = checkout("VOD0002") as NMAFBaseModule.NMAFException
        assertEquals("NEED_SUB", unpaid.errorCode)
        assertEquals(20009, unpaid.errorNumber)
        server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "VOD0002")
        val paid = checkout("VOD0002") as BasicCheckoutModels.NMAFCheckoutDataImpl
        assertEquals("https://video-cdn.example/vod/VOD0002/master.m3u8", paid.checkoutResponse.asset.hls.adaptive[0])
    }

    @Test fun theControlProxyAcquiresAndTerminatesTheCheckoutToken() {
        assertNull(signIn())
        val data = checkout("VOD0001") as BasicCheckoutModels.NMAFCheckoutDataImpl
        // The proxy is built the same way the framework's bootstrapper exposes it: a fresh
        // no-argument instance of the class it suggests.
        val bootstrapper = NMAFFramework.getModuleInstance(1) as NMAFBaseModule.BootstrapperInterface
        val proxy = bootstrapper.suggestClass(4).getDeclaredConstructor().newInstance() as NMAFBaseModule.ControlProxyInterface
        val events = mutableListOf<String>()
        val callback = object : NMAFBaseModule.ControlProxyCallback {
            override fun terminated() { events += "terminated" }
            override fun concurrentTokenAcquired() { events += "acquired" }
            override fun concurrentError(errorCode: String?) { events += "error $errorCode" }
        }
        proxy.initialize(data, callback)
        val proxyServer = server.part(ControlProxyRoutes::class.java)
        // acquire answers asynchronously, so idleUntil runs the looper until the first event
        // arrives. The server then lists the checkout token as active.
        proxy.acquire()
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("acquired"), events)
        assertTrue(proxyServer.isActive(data.checkoutResponse.token))
        // terminate produces the second event, after which the server no longer lists the token.
        proxy.terminate()
        idleUntil { events.size == 2 }
        assertEquals("terminated", events[1])
        assertFalse(proxyServer.isActive(data.checkoutResponse.token))
    }

    /** A My NOW call's answer: the output on success, the error number on failure. */
    private fun <T> myNow(call: (NPXMyNow, NPXMyNow.NPXMyNowCallback<T>) -> Unit): Any? = await { done ->
        call(NPXMyNow.getSharedInstance(), object : NPXMyNow.NPXMyNowCallback<T> {
            override fun onRequestSuccessful(output: T) = done(output)
            // A failure passes the error number instead of the output, so callers compare the
            // result with an Int or cast it to the model.
            override fun onRequestFailed(errorCode: Int, output: T?) = done(errorCode)
        })
    }

    /**
     * Before sign-in, adding a title fails with error number 5. After sign-in a VOD and a series
     * are added, and the HK watchlist lists the series first and the VOD second, with the VOD's
     * title taken from the catalogue.
     */
    @Test fun aTitleAddedToTheWatchlistIsInTheLaterList() {
        assertEquals(5, myNow<DataModels.NPXMyNowWatchlistOutputModel> { m, cb -> m.addVodToWatchlist("VOD0001", "VOD", cb) })
        assertNull(signIn())
        myNow<DataModels.NPXMyNowWatchlistOutputModel> { m, cb -> m.addVodToWatchlist("VOD0001", "VOD", cb) }
        myNow<DataModels.NPXMyNowWatchlistOutputModel> { m, cb -> m.addVodToWatchlist("SER0100", "SERIES", cb) }
        val list = myNow<DataModels.NPXMyNowGetU3WatchlistOutputModel> { m, cb -> m.getU3Watchlist("HK", cb) } as DataModels.NPXMyNowGetU3WatchlistOutputModel
        assertEquals(listOf("SER0100", "VOD0001"), list.response.map { it.id })
        assertEquals("Harbour Lights", list.response[1].title)
    }

    /**
     * The genre list for VOD0001 in HK omits VOD0001 itself and gives the other titles in the
     * fixed order shown.
     */
    @Test fun theSameGenreListRanksTheOtherTitlesOfTheCountryByViews() {
        assertNull(signIn())
        val list = await<Any?> { done ->
            NPXRecommendationEngine.getSharedInstance().getTaVodCollaReContentParallelRecommendationByGenreId(null, "HK", "VOD0001",
                object : NPXCatalog.NPXCatalogCallback<GenreList> {
                    override fun onRequestSuccessful(output: GenreList) = done(output)
                    override fun onRequestFailed(errorCode: Int, output: GenreList?) = done(errorCode)
                })
        } as GenreList
        assertEquals(listOf("VOD0002", "VOD0004", "VE0003"), list.recommendations.map { it.product_id_t })
    }

    /**
     * A known pattern becomes the local server address followed by the webtvapi path and the
     * version segments. For example, "[prefix_webtvapi]/updateSession" with "8" becomes
     * "<server>/webtvapi/15/8/updateSession". A fixed https host becomes a path segment under the
     * server address.
     */
    @Test fun everyServerPatternAndFixedHostLeadsToTheLocalServer() {
        val networking = NMAFNetworking.getSharedInstance()
        assertEquals("${server.url()}/webtvapi/15/8/updateSession", networking.translatePattern("[prefix_webtvapi]/updateSession", "8"))
        assertEquals("${server.url()}/id.now.com/nowidform/login", NMAFNetworking.serverUrl("https://id.now.com/nowidform/login"))
        // an unknown pattern stays as it is (the downloader falls back on it)
        assertEquals("[subtitle_config]", networking.translatePattern("[subtitle_config]", null))
    }

    /**
     * The framework is started a second time after the server has gone. It still returns 0 and
     * comes back signed in as NP10001 in offline mode, so the sign-in must have been kept from the
     * first, online start.
     */
    @Test fun offlineTheFrameworkRestoresTheSignedInUserFromItsSnapshot() {
        assertNull(signIn())
        server.stop()
        assertEquals(0, initialize(offline = "Y"))
        assertEquals("NP10001", NMAFnowID.getSharedInstance().npid)
        assertTrue(NMAFFramework.getSharedInstance().isOfflineMode)
    }

    /**
     * Binds a box built from a proxy-action model carrying the household's FSA. Then only the
     * two-argument callback is reported: it returns the bound-device flags, and an error becomes
     * -1 so that the flag check fails.
     */
    @Test fun aBoxBoundByTheHouseholdIsListedAsAnAndroidBox() {
        assertNull(signIn())
        val stbc = NMAFSTBCompanion.getSharedInstance()
        val box = NMAFSTBCompanion.Device(NMAFSTBCompanion.ProxyActionOutputModel().apply { stbID = "STB3002"; stbIP = "10.0.0.22"; stbFSA = "FSA20001" })
        assertNull(await<Throwable?> { done -> stbc.bind(box) { done(it) } })
        val flags = await<Int> { done ->
            stbc.getBoundDevices(object : NMAFSTBCompanion.BoundDevicesCallback2 {
                override fun boundDevicesResult(deviceList: Array<NMAFSTBCompanion.Device>, boundDevices: Int) = done(boundDevices)
                override fun boundDevicesResult(deviceList: Array<NMAFSTBCompanion.Device>) = Unit
                override fun boundDevicesError(error: Throwable) = done(-1)
            })
        }
        assertEquals(NMAFSTBCompanion.BOUND_HAS_ANDROID_DEVICES or NMAFSTBCompanion.BOUND_ALL_ANDROID_DEVICES, flags)
    }
}
