package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.root.F_Root
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow
import localserver.CheckoutRoutes
import localserver.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account jobs from the app's start: sign-in, the profile picker, My NOW and its lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowOrderedReceiver::class, ShadowPhoneMediaDrm::class])
class AccountJobsTest {
    /** Launches the app, signs in on the tutorial's last page as the viewer and picks the profile Viewer. */
    private fun signedIn(host: AppHost) {
        host.launch()
        host.act("btn_1")
        host.act("swipe:viewpager*8")
        host.act("etv_id=viewer@example.com")
        host.act("etv_password=viewer-pass-1")
        host.act("btn_login")
        assertEquals("A_Profile", host.top().javaClass.simpleName)
        host.act("Viewer")
    }

    @Test fun signInPicksAProfileAndOpensMyNowWithTheUsersOnDemand() {
        val host = AppHost()
        try {
            signedIn(host)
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
            signedIn(host)
            await<Int?> { done -> NPXMyNow.getSharedInstance().addVodToWatchlist("VOD0001", "product", callback(done)) }
            await<Int?> { done -> NPXMyNow.getSharedInstance().setU3History("VOD0002", "product", callback(done)) }
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "VE0003")
            host.act("btn_menu")
            host.act("My now")
            host.act("History")
            assertTrue(host.screen(), host.screen().contains(": The Long Tide\n"))
            host.act("Watch list")
            assertTrue(host.screen(), host.screen().contains(": Harbour Lights\n"))
            host.act("My Now rented")
            assertTrue(host.screen(), host.screen().contains(": Midnight Premiere\n"))
        } finally {
            host.close()
        }
    }

    private fun <T> callback(done: (Int?) -> Unit) = object : NPXMyNow.NPXMyNowCallback<T> {
        override fun onRequestSuccessful(output: T) = done(null)
        override fun onRequestFailed(errorCode: Int, output: T) = done(errorCode)
    }
}
