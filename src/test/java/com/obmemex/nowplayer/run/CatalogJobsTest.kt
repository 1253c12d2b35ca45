package com.obmemex.nowplayer.run

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.PICSHelper
import android.content.Intent
import android.graphics.BitmapFactory
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.ondemand.A_Rent
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Genre
import com.obmemex.nowplayer.view.ondemand.ThirdPartyDetail
import com.obmemex.nowplayer.view.ondemand.VODDetail2
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader.NMAFStreamDownloadItemImpl
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP
import java.io.File
import localserver.CheckoutRoutes
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/**
 * The catalogue's and checkout's answers from the app's start: the landing's titles open their pages, its rails
 * follow the app's language, its URL item and see-all; the consent page, a rental, the rent page left at its login, the
 * subscribed films, a trailer and a download that plays offline.
 */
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
            // the server's pictures (each one colour) on the screen: a row of each at least
            fun assertShows(vararg images: String) {
                val shot = host.saveScreen(File.createTempFile("page", ".png").apply { deleteOnExit() })
                val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
                for (image in images) {
                    val colour = BitmapFactory.decodeStream(URL("${host.server.url()}/catalogapi.example/images/vod/$image").openStream()).getPixel(0, 0)
                    assertTrue(image, pixels.count { it == colour } >= shot.width)
                }
            }
            assertShows("P2001_l.jpg", "T2001_l.jpg")    // its header the film's landscape picture, its trailer card the trailer's
            host.act("tap:337,20")    // its share icon (top right, no label): the share chooser with the title's link
            val shared = host.outside.last().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, shared.action)
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/r/ondemand/detail?id=P2001&type=product"))
            host.act("back")
            // a series whose brand has a second season (Harbour Detectives 2): its season button's dialog, its season and the other by number
            host.act("Harbour Detectives")
            assertShows("S4001_l.jpg")    // its header the series' landscape picture; its season button its season
            host.act("Season 1")
            assertTrue(host.screen(), host.screen().contains("-- dialog\n  Compose: 1 | close view | Filter season pack: | A/L | 2 |"))
            host.act("tap:74,156")    // a finger on season 2, the grid's first (the dialog laid out apart: its close button does not cover it)
            assertEquals(2, (host.top() as A_Root2).supportFragmentManager.fragments.filterIsInstance<VODDetail2>().single().vodDialogState.selectedChip.value)
            host.act("doubletap:74,156")    // a double tap on it, as the dialog asks: the dialog closes and Harbour Detectives 2's page opens
            screen = host.screen()
            assertTrue(screen, screen.contains("The detectives' second season on the harbour.") && screen.contains("E1 | High Water") && "-- dialog" !in screen)
            for (a in listOf("back", "back")) host.act(a)    // Harbour Detectives' page, then the landing
            host.act("swipe:rv_landing*4")
            host.act("Starlight Academy")    // a title of the Disney+ rail: the partner's detail page
            screen = host.screen()
            assertTrue(shown(host).toString(), ThirdPartyDetail::class.java in shown(host))
            assertTrue(screen, screen.contains("A school for young astronomers."))
            // its "You may also like": the recommended titles' cards (its library's first), their posters over the page's colour
            assertTrue(screen, screen.contains("You may also like | Ocean Rangers | Disney+ | Little Explorers | Kids |"))
            val page = host.saveScreen(File.createTempFile("partner", ".png").apply { deleteOnExit() })
            assertTrue(listOf(120, 360).all { page.getPixel(it, 880) != page.getPixel(240, 880) })
            host.act("tap:180,440")    // the second card (it has no label): Little Explorers' page
            screen = host.screen()    // its episodes in season and episode order: the first listed
            assertTrue(screen, VODDetail2::class.java in shown(host) && screen.contains("Children explore the valley."))
            assertTrue(screen, screen.substringAfter("| Episodes | Recommended | ").startsWith("The Hidden CavePlay | E1 | The Hidden Cave |"))
            host.act("back")
            host.act("back")

            // the app's language set to Chinese: the landing, loaded again, has the Chinese titles
            val rails = host.server.data("catalog").getAsJsonObject("rails")
            LanguageUtil.setCurrentLanguage(LanguageUtil.LANG_ZH)
            host.settle()    // the phone applies it: the app's own texts are Chinese too
            for (a in listOf("btn_menu", host.top().getString(R.string.drawer_on_demand), "btn_menu", host.top().getString(R.string.drawer_home))) host.act(a)
            screen = host.screen()
            for (rail in listOf("R_HERO", "R_LIVE", "R_MOVIES")) {
                val title = rails.getAsJsonObject(rail)
                assertTrue(screen, screen.contains("#tv_title: ${title.get("title").asString}\n"))
                assertFalse(screen, screen.contains("#tv_title: ${title.get("titleEn").asString}\n"))
            }
            // and the Movies rail's films by their Chinese titles (titleZh); a live channel above may show a programme of a film's name
            val films = host.server.data("catalog").getAsJsonArray("products").map { it.asJsonObject }.associateBy { it["episodeId"].asString }
            val movies = screen.substringAfter("#tv_title: ${rails.getAsJsonObject("R_MOVIES").get("title").asString}\n")
            for (item in rails.getAsJsonObject("R_MOVIES").getAsJsonArray("items")) {
                val film = films.getValue(item.asJsonObject["id"].asString)
                assertTrue(screen, movies.contains("#tv_title: ${film["titleZh"].asString}\n"))
                assertFalse(screen, movies.contains("#tv_title: ${film["title"].asString}\n"))
            }
            // the live channels' tiles by their programmes' Chinese names (chiProgName)
            val slots = host.server.data("catalog").getAsJsonArray("channels").flatMap { it.asJsonObject.getAsJsonArray("schedule") }.map { it.asJsonObject }
            val live = Regex("#tv_title: (.*)\n").findAll(screen.substringAfter("#tv_title: ${rails.getAsJsonObject("R_LIVE").get("title").asString}\n").substringBefore("#tv_caption: CH 103\n")).map { it.groupValues[1] }.toList()
            assertTrue(screen, live.size == 3 && live.all { name -> slots.any { it["titleZh"]?.asString == name } })
            // a film's page by its Chinese title; the search: its result by its Chinese title, its Back in Chinese
            val voyage = films.getValue("P2001")["titleZh"].asString
            host.act(voyage)
            assertTrue(host.screen(), host.screen().contains("Compose: $voyage |"))
            for (a in listOf("back", "btn_search", "tf_search=Voyage")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: $voyage\n") && host.screen().contains("#btn_back: 返回\n"))
            // a series' page by its Chinese brand (brandNameZh) and season; a channel's search result and page by its Chinese name (chiName), and, signed in, its player by its programme's (chiProgName)
            val detectives = host.server.data("catalog").getAsJsonArray("series").map { it.asJsonObject }.single { it["seriesId"].asString == "S4001" }
            val news = host.server.data("catalog").getAsJsonArray("channels").map { it.asJsonObject }.single { it["id"].asString == "101" }    // free: it plays
            for (a in listOf("back", detectives["titleZh"].asString)) host.act(a)
            assertTrue(host.screen(), host.screen().contains("Compose: ${detectives["brandNameZh"].asString} S1 |"))
            for (a in listOf("back", "btn_search", "tf_search=City")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: ${news["chiName"].asString}\n"))
            host.act(news["chiName"].asString)
            assertTrue(host.screen(), host.screen().contains("#tv_channel_info: ${news["chiName"].asString}\n"))
            for (a in listOf("btn_play", "etv_id=viewer@example.com", "etv_password=viewer-pass-1", "btn_login", "Viewer")) host.act(a)
            val playing = Regex("#tv_content_title: (.*)\n").find(host.screen())?.groupValues?.get(1)
            assertTrue(host.screen(), news.getAsJsonArray("schedule").any { it.asJsonObject["titleZh"].asString == playing })
        } finally {
            LanguageUtil.setCurrentLanguage(LanguageUtil.LANG_EN)    // kept in statics beyond this test
            host.close()
        }
    }

    @Test fun aRentalGoesToTheRentPageAndItsPurchaseFailsUnpaid() {
        val host = AppHost()
        try {
            host.signedIn(consent = false)
            host.act("btn_1")    // the Club PICS prompt: its page, whose consent ends it
            val pics = shadowOf(host.windows().flatMap { it.all() }.filterIsInstance<WebView>().single()).lastLoadedUrl
            assertEquals(pics, 200, host.status(pics))
            host.act("web:${PICSHelper.SUCCESS_TAG}")
            // a rental of the Movies rail: its rent button gives its viewing period, 48 hours as checkout rents it
            host.act("Night Market")
            assertTrue(host.screen(), host.screen().contains("Rent\$28 48 hours"))
            host.act("back")
            // the Movies rail's see-all (the second, after Live channels'): its node's page (a genre with its sub-genres)
            host.act("btn_all#2")
            assertTrue(shown(host).toString(), F_OnDemand_Genre::class.java in shown(host))
            assertTrue(host.screen(), host.screen().contains("#tv_title: Adventure\n"))
            // the Kids rail's game: its URL opens outside, with the account's token in place of [token]
            for (a in listOf("back", "swipe:rv_landing*2", "Explorers game")) host.act(a)
            val game = host.outside.last().dataString!!
            assertTrue(game, game.matches(Regex("https://game\\.example/explorers\\?token=\\w+")))
            for (a in listOf("btn_search", "tf_search=Midnight", "Midnight Premiere")) host.act(a)
            // carrier billing is allowed for the viewer's mobile number: the rent button shows the price
            val rent = "Rent\$38 48 hours"
            assertTrue(host.screen(), host.screen().contains(rent))
            host.act(rent)
            // the rent page: its bar, the rental's summary, remarks and Next apart, the remarks in words; its terms open
            assertEquals(emptyList<String>(), host.overlaps(host.top().window.decorView, "btn_back", "tv_title", "iv_cover", "tv_item_title", "tv_price", "tv_ott_remarks", "tv_remarks", "btn_tnc", "btn_next"))
            val remarks = host.top().getString(R.string.ve_remark_post_paid).replace("_rental_period_", "48 hours")
            assertTrue(host.screen(), host.screen().contains("#tv_remarks: $remarks\n"))
            host.act("btn_tnc")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Terms and conditions\n"))
            host.act("back")
            // a wrong password: the checkout says so; the account's: the purchase fails unpaid
            host.act("btn_next")
            // the password dialog's biometric tick has its label beside it, in a line or two
            val label = host.windows().flatMap { it.all() }.filterIsInstance<TextView>().single { it.id == R.id.tv_checkbox_desc }
            assertTrue(label.text.toString(), label.isShown && label.lineCount <= 2)
            for (a in listOf("etv_password=not-it", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_message: ${host.top().getString(R.string.incorrect_password)}\n"))
            for (a in listOf("btn_1", "btn_next", "etv_password=viewer-pass-1", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.top() is A_Rent && host.screen().contains("#tv_message: ${host.top().getString(R.string.err_purchase_fail_msg)}\n"))
            assertFalse(host.server.part(CheckoutRoutes::class.java).isPaid("viewer@example.com", "VE0003"))
        } finally {
            host.close()
        }
    }

    @Test fun theRentPageOfASignedOutUserClosesWhenItsLoginIsLeft() {
        val host = AppHost()
        try {
            host.toLanding()
            // the rent page, opened while nobody is signed in: it asks for the login first
            host.top().startActivity(Intent(host.top(), A_Rent::class.java))
            host.settle()
            assertTrue(host.screen(), host.top() is A_NowIDLanding)
            // the login left without signing in: the rent page closes with it, and the landing shows again
            host.act("back")
            assertTrue(host.screen(), host.top() is A_Root2)
        } finally {
            host.close()
        }
    }

    @Test fun aTrailerAndTheSubscribedFilmsPlayAndADownloadPlaysOffline() {
        val host = AppHost()
        try {
            host.signedIn()
            // unpaid, The Long Voyage (sold in the movie pack) and Harbour Detectives (its episodes in the drama pack) offer the Subscribe path (How to watch), not Watch
            for ((title, watch) in listOf("The Long Voyage" to "| Watch |", "Harbour Detectives" to "| Watch episode 1 |")) {
                host.act(title)
                assertTrue(host.screen(), host.screen().contains("| How to watch |") && !host.screen().contains(watch))
                host.act("back")
            }
            val checkout = host.server.part(CheckoutRoutes::class.java)
            for (film in listOf("P2001", "P2002", "P4001", "P4002")) checkout.setPaid("viewer@example.com", film)    // the viewer's movie and drama packs
            // Harbour Detectives' Watch plays its first episode
            for (a in listOf("Harbour Detectives", "Watch episode 1")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer && MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/vod/P4001/"))
            for (a in listOf("back", "back")) host.act(a)
            // The Long Voyage's trailer plays
            for (a in listOf("The Long Voyage", "Trailer")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val player = MediaPlayerHelper.getPlayer()!!
            idleUntil("playback") { player.statusType in listOf(StatusType.Playing, StatusType.Ended) }    // a 10 s trailer
            assertTrue(player.currentItem.url, player.currentItem.url.contains("/vod/T2001/"))
            // the films play from their pages, on the Movies rail's see-all page (a live channel may be showing one of them)
            for (a in listOf("back", "back", "btn_all#2")) host.act(a)
            for ((film, id) in listOf("The Long Voyage" to "P2001", "Mountain Echo" to "P2002")) {
                for (a in listOf(film, "Watch")) host.act(a)
                assertTrue(host.screen(), host.top() is A_MediaPlayer)
                assertTrue(MediaPlayerHelper.getPlayer()!!.currentItem.url, MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/vod/$id/"))
                for (a in listOf("back", "back")) host.act(a)
            }
            // on mobile data, downloads are for Wi-Fi only: the no-Wi-Fi dialog, whose Settings leads to the switch
            for (a in listOf("The Long Voyage", "Download")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_message: ${host.top().getString(R.string.alert_no_wifi_c)}\n"))
            // downloads allowed over mobile data (the settings' Wi-Fi-only download switch off), then The Long Voyage's download
            for (a in listOf("btn_2", "sw_download_wifi_only/sw_setting", "back", "Download")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("Downloaded"))
            // its download button opens the download's sheet, named by the film
            host.act("Downloaded")
            assertTrue(host.screen(), host.screen().contains("-- dialog\n  Compose: Close sheet | The Long Voyage | Go to My Downloads | Close\n"))
            host.act("Close")
            // its Go to My Downloads: My NOW's Downloads tab, which lists the film
            for (a in listOf("Downloaded", "Go to My Downloads")) host.act(a)
            val tabs = host.top().findViewById<TabLayout>(R.id.tabs)!!
            assertEquals(host.top().getString(R.string.downloads), tabs.getTabAt(tabs.selectedTabPosition)!!.text)
            assertTrue(host.screen(), F_MyNow::class.java in shown(host) && !host.screen().contains("-- dialog")
                    && host.screen().contains(Regex("#tv_space: [^\n]*\n  MaterialTextView#tv_title: The Long Voyage\n")))
            val download = DownloadUtil.getSharedInstance().downloads!!.single()
            assertEquals("P2001", download.vodDetails.episodeId)
            assertEquals(DownloadUtil.DownloadStatus.Completed, download.status)
            // its licence: checkout.json's days ahead
            assertTrue("${download.expiry}", download.expiry > System.currentTimeMillis() + 29 * 86_400_000L)
            // its subtitles: the served .srt of each language of the player config, beside its playlist
            val files = java.io.File((NMAFStreamDownloaderSQP.getSharedInstance().downloadList.single() as NMAFStreamDownloadItemImpl).basePath).walk()
            for (code in listOf("en", "zh")) {
                val srt = files.single { it.name == "master-$code.srt" }
                assertEquals(java.net.URL("${host.server.url()}/video-cdn.example/vod/P2001/master-$code.srt").readText(), srt.readText())
            }
            // the network lost on My NOW (a root page, where back would begin to leave the app): offline, the download plays from its files
            for (a in listOf("net:off", "btn_menu", "More", "btn_1", "btn_play")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer && MediaPlayerHelper.checkoutData is BasicCheckoutModels.NMAFCheckoutLocalDataImpl)
        } finally {
            host.close()
        }
    }
}
