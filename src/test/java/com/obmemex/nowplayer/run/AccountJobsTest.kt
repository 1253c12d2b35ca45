package com.obmemex.nowplayer.run

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.view.mynow.F_MyNow_MyChannel
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.root.F_Root
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXAddFavoriteChannelOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelChannelModel
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow
import localserver.CheckoutRoutes
import localserver.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account jobs from the app's start: sign-in, the profile picker, My NOW and its lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowOrderedReceiver::class, ShadowPhoneMediaDrm::class])
class AccountJobsTest {
    @Test fun signInPicksAProfileAndOpensMyNowWithTheUsersOnDemand() {
        val host = AppHost()
        try {
            host.signedIn()
            assertTrue(host.top() is A_Root2)
            assertTrue(NowIDClient.getInstance().isLoggedIn)
            assertEquals("MUP1", NowIDClient.getInstance().profileId)
            host.act("btn_menu")
            host.act("My now")
            val root = (host.top() as A_Root2).supportFragmentManager.findFragmentByTag("Root") as F_Root
            assertTrue(root.currentFragment is F_MyNow)
            val screen = host.screen()
            assertTrue(screen, screen.contains("#tv_title: Movies\n") && screen.contains("#tv_title: Kids\n"))
        } finally {
            host.close()
        }
    }

    @Test fun myNowListsTheWatchlistHistoryAndRentals() {
        val host = AppHost()
        try {
            host.signedIn()
            await<Int?> { done -> NPXMyNow.getSharedInstance().addVodToWatchlist("VOD0001", "product", callback(done)) }
            await<Int?> { done -> NPXMyNow.getSharedInstance().setU3History("VOD0002", "product", callback(done)) }
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "VE0003")
            host.act("btn_menu")
            host.act("My now")
            host.act("History")
            assertTrue(host.screen(), host.screen().contains(": The Long Tide\n"))
            host.act("Watch list")
            assertTrue(host.screen(), host.screen().contains(": Harbour Lights\n"))
            host.act("Rented")
            assertTrue(host.screen(), host.screen().contains(": Midnight Premiere\n"))
        } finally {
            host.close()
        }
    }

    @Test fun myChannelsSecondFilterRowKeepsTheFavouriteChannels() {
        val host = AppHost()
        try {
            host.signedIn()
            await<Int?> { done -> NPXCatalog.getSharedInstance().setFavoriteChannel("102", true, object : NPXCatalog.NPXCatalogCallback<NPXAddFavoriteChannelOutputModel> {
                override fun onRequestSuccessful(output: NPXAddFavoriteChannelOutputModel) = done(null)
                override fun onRequestFailed(errorCode: Int, output: NPXAddFavoriteChannelOutputModel?) = done(errorCode)
            }) }
            for (a in listOf("btn_menu", "My now", "My Channels")) host.act(a)
            val page = (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments }.first { it is F_MyNow_MyChannel }.requireView()
            fun channels() = page.findViewById<RecyclerView>(R.id.rv_items)!!.let { rv ->
                (0 until rv.childCount).map { (rv.getChildAt(it).tag as NPXMyNowGetMyChannelChannelModel).channelId }
            }
            assertEquals(listOf("101", "102"), channels())
            host.act("btn_filter")
            host.act("Favourite channels")      // the filter dialog's second row
            assertEquals("Favourite channels", page.findViewById<TextView>(R.id.tv_filter)!!.text.toString())
            assertEquals(listOf("102"), channels())
        } finally {
            host.close()
        }
    }

    @Test fun drawerLoginFavouritesAChannelThenLogsOut() {
        val host = AppHost()
        try {
            host.toLanding()
            host.act("btn_menu")
            host.act("Menu login")
            assertTrue(host.top() is A_NowIDLanding)
            host.act("etv_id=viewer@example.com")
            host.act("etv_password=viewer-pass-1")
            host.act("btn_login")
            host.act("Viewer")
            assertTrue(host.top() is A_Root2)
            assertTrue(NowIDClient.getInstance().isLoggedIn)

            host.act("CH 101")                  // the landing's live channel: its channel page
            host.act("btn_favourite")
            assertTrue(UserHelper.getInstance().isFavourite("101"))
            host.act("btn_favourite")
            assertFalse(UserHelper.getInstance().isFavourite("101"))

            // the NowID profile page, whose web page ends in logout.html when the user logs out
            host.top().startActivity(Intent(host.top(), A_NowIDLanding::class.java))
            host.settle()
            val web = host.windows()[0].findViewById<WebView>(R.id.webView)
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
                override fun getUrl() = Uri.parse("https://id.example/nowid/logout.html")
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            host.settle()
            assertFalse(NowIDClient.getInstance().isLoggedIn)
            assertTrue(host.top() is A_Root2)
        } finally {
            host.close()
        }
    }

    private fun <T> callback(done: (Int?) -> Unit) = object : NPXMyNow.NPXMyNowCallback<T> {
        override fun onRequestSuccessful(output: T) = done(null)
        override fun onRequestFailed(errorCode: Int, output: T) = done(errorCode)
    }
}
