package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_Landing
import com.obmemex.nowplayer.view.root.F_Root
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start: from the splash, past the first-start terms (their text shown) and the tutorial, to A_Root2 showing F_Root with the landing's rails; two backs end it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class StartTest {
    @Test fun splashReachesTheLandingWithTheServersRails() {
        val host = AppHost()
        try {
            host.launch()
            // the first start's terms: their text, in the dialog
            val terms = RuntimeEnvironment.getApplication().resources.openRawResource(R.raw.tnc).use { String(it.readBytes()) }
            assertTrue(host.screen(), host.screen().contains("#tv_message: $terms\n"))
            for (a in listOf("btn_1", "swipe:viewpager*8", "btn_later")) host.act(a)
            val root = (host.top() as A_Root2).supportFragmentManager.findFragmentByTag("Root") as F_Root
            assertTrue(root.currentFragment is F_Landing)
            var screen = host.screen()
            repeat(4) { host.act("swipe:rv_landing"); screen += host.screen() }    // down the landing
            val catalog = host.server.data("catalog")
            for (rail in catalog.getAsJsonObject("screens").getAsJsonArray("home")) {
                val title = catalog.getAsJsonObject("rails").getAsJsonObject(rail.asString).get("titleEn").asString    // the app's language: English
                assertTrue("rail $title on\n$screen", screen.contains("#tv_title: $title\n"))
            }
            // back twice within A_Root2's double-back window: the app ends
            val activity = host.top()
            host.act("back*2")
            assertTrue(activity.isDestroyed)
            assertTrue(host.screen(), host.screen().startsWith("== home screen"))
        } finally {
            host.close()
        }
    }
}
