package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.A_Offline
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The jobs a link or the phone's network starts, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class LinkAndNetworkJobsTest {
    private lateinit var host: AppHost

    @Before fun open() { host = AppHost() }

    @After fun close() = host.close()

    @Test fun searchLinkOpensSearchWithTheTermsResults() {
        host.launch("nowplayerapp://search?term=Voyage")
        for (a in listOf("btn_1", "swipe:viewpager*8", "btn_later")) host.act(a)
        val search = (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<F_LandingSearch>().single()
        assertTrue(search.isVisible)
        val screen = host.screen()
        assertTrue(screen, screen.contains("#tf_search: Voyage\n") && screen.contains("#tv_title: The Long Voyage\n"))
    }

    @Test fun lostNetworkOffersTheOfflineModeAndGoesThere() {
        host.signedIn()
        host.act("net:off")
        host.act("btn_menu")
        host.act("More")    // an online page: the offline popup
        val popup = host.screen()
        val offline = host.top().getString(R.string.alert_offline_msg)
        assertTrue(popup, popup.contains("#tv_title: Not connected\n") && popup.contains("#tv_message: $offline\n") && popup.contains("#btn_1: Go offline\n"))
        host.act("btn_1")
        assertTrue(host.screen(), host.top() is A_Offline && host.screen().contains(": $offline\n"))
        host.act("Retry")    // no network yet: it stays
        assertTrue(host.top() is A_Offline)
        host.act("net:on")
        host.act("Retry")    // the network is back: online again, on the landing
        assertTrue(host.screen(), host.top() is A_Root2 && host.screen().contains("#tv_title: The Long Voyage\n"))
    }

    @Test fun aGuestGoesOfflineAndStartsAgainWithoutNetwork() {
        host.placeWidget()    // the app's widget on the home screen
        host.toLanding()
        for (a in listOf("net:off", "btn_menu", "More")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_title: Not connected\n"))    // as a signed-in user's
        host.act("btn_1")
        assertTrue(host.screen(), host.top() is A_Offline)
        // the app started again from the launcher, still with no network: its splash goes to the offline page
        host.launch()
        assertTrue(host.screen(), host.top() is A_Offline)
        // back online, then from its widget, the network lost while the phone showed the home screen
        for (a in listOf("net:on", "Retry", "home", "net:off", "iv_app_icon")) host.act(a)
        assertTrue(host.screen(), host.top() is A_Offline)
        for (a in listOf("net:on", "Retry")) host.act(a)    // the network is back: online, on the landing
        assertTrue(host.screen(), host.top() is A_Root2 && host.screen().contains("#tv_title: The Long Voyage\n"))
    }
}
