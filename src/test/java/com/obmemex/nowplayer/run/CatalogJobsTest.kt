package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.view.ondemand.ThirdPartyDetail
import com.obmemex.nowplayer.view.ondemand.VODDetail2
import com.obmemex.nowplayer.view.root.A_Root2
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The catalogue's answers from the app's start (jobs.md 11, 23, 24, 71): the landing's titles open their pages, its rails follow the app's language. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)    // the detail pages are Compose
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowOrderedReceiver::class, ShadowPhoneMediaDrm::class])
class CatalogJobsTest {
    private fun shown(host: AppHost): List<Class<*>> =
        (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.map { it.javaClass }

    @Test fun theLandingsTitlesOpenTheirPagesAndItsRailsFollowTheLanguage() {
        val host = AppHost()
        try {
            host.toLanding()
            host.act("The Long Voyage")    // a movie of the hero rail: its detail page, with its trailer
            var screen = host.screen()
            assertTrue(shown(host).toString(), VODDetail2::class.java in shown(host))
            assertTrue(screen, screen.contains("The Long Voyage") && screen.contains("Trailer"))
            host.act("back")
            host.act("swipe:rv_landing*4")
            host.act("Starlight Academy")    // a title of the Disney+ rail: the partner's detail page
            screen = host.screen()
            assertTrue(shown(host).toString(), ThirdPartyDetail::class.java in shown(host))
            assertTrue(screen, screen.contains("A school for young astronomers."))
            host.act("back")

            // the app's language set to Chinese: the landing, loaded again, has the Chinese titles
            val rails = host.server.data("catalog").getAsJsonObject("rails")
            LanguageUtil.setCurrentLanguage(LanguageUtil.LANG_ZH)
            for (a in listOf("btn_menu", "On demand", "btn_menu", "Home")) host.act(a)
            screen = host.screen()
            for (rail in listOf("R_HERO", "R_LIVE", "R_MOVIES")) {
                val title = rails.getAsJsonObject(rail)
                assertTrue(screen, screen.contains("#tv_title: ${title.get("title").asString}\n"))
                assertFalse(screen, screen.contains("#tv_title: ${title.get("titleEn").asString}\n"))
            }
        } finally {
            LanguageUtil.setCurrentLanguage(LanguageUtil.LANG_EN)    // kept in statics beyond this test
            host.close()
        }
    }
}
