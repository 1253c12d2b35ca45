package com.obmemex.nowplayer.run

import android.net.Uri
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SegmentTabLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.obmemex.android.ad.view.WebImageAdBannerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.lv_adapter.EpgOtherTimesAdapter
import com.obmemex.nowplayer.helper.rv_adapter.MyNowWatchlistAdapter
import com.obmemex.nowplayer.model.M_WatchlistItem_V2
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.epg.F_EpgChannel
import com.obmemex.nowplayer.view.epg.F_EpgProgram
import com.obmemex.nowplayer.view.epg.F_EpgProgramOtherTimes
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Channel
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Channel_List
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Genre
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_SubGenre
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_OnDemand
import com.obmemex.nowplayer.view.root.F_Sport
import com.obmemex.nowplayer.view.root.F_TVGuide
import com.obmemex.nowplayer.view.sport.F_SportSchedule
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import localserver.idleUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.util.ReflectionHelpers

/** The browse jobs, each from the app's start through its own navigation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class BrowseJobsTest {
    private lateinit var host: AppHost

    @Before fun open() { host = AppHost() }

    @After fun close() = host.close()

    /** From the splash past the terms and the tutorial to the landing, then the given actions. */
    private fun start(vararg actions: String): String {
        host.toLanding()
        for (a in actions) host.act(a)
        return host.screen()
    }

    private fun shown(): List<Class<*>> = visible().map { it.javaClass }

    private inline fun <reified T : Fragment> page(): View = visible().filterIsInstance<T>().first().requireView()

    private fun visible(): List<Fragment> =
        (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filter(Fragment::isVisible)

    /** Whether the page's posters (its titles' or its libraries') show the server's images. */
    private fun postersLoaded(page: View) = page.all().filter { it.id == R.id.iv_poster }.let { it.isNotEmpty() && it.all { v -> (v as ImageView).drawable != null } }

    /** The text colours of [title]'s cells of the Movies library on [page]: the code disables the title of one the user has not. */
    private fun colours(page: View, title: String) = page.all().filter { it.id == R.id.tv_title && (it as TextView).text == title
        && (it.parent as View).findViewById<TextView>(R.id.tv_desc)?.text == "Movies" }.map { (it as TextView).currentTextColor }.toSet()

    private fun titles(vararg ids: String) = ids.map { id ->
        (host.server.data("catalog").getAsJsonArray("products").map { it.asJsonObject }
            .firstOrNull { it.get("episodeId").asString == id } ?: error(id)).get("title").asString
    }

    /** The channel page's tab of tomorrow (Hong Kong time, as the page and the server count days): its programmes are all to come. */
    private fun tomorrow() = DateTimeFormatter.ofPattern("EEE\ndd", Locale.ENGLISH).format(ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")).plusDays(1))

    @Test fun onDemandOpensGenreSubGenreAndChannelPagesWithTheServersFilter() {
        // signed in as the unpaid viewer, On Demand's Movies row draws The Long Voyage (unpaid) gray, Harbour Lights (free) white
        host.signedIn()
        for (a in listOf("btn_menu", "On demand")) host.act(a)
        assertEquals(setOf(host.top().getColor(R.color.text_gray)), colours(page<F_OnDemand>(), "The Long Voyage"))
        assertEquals(setOf(host.top().getColor(R.color.text_white)), colours(page<F_OnDemand>(), "Harbour Lights"))
        // On Demand: its title, the filter bar (nothing filtered) and the list, apart
        var screen = host.screen()
        assertTrue(screen, screen.contains("#tv_filter: All titles\n"))
        assertEquals(emptyList<String>(), host.overlaps(page<F_OnDemand>(), "tv_title", "v_filter", "rv_on_demand"))
        // the first category row's "all": Movies, whose sub-genres the server lists
        host.act("btn_all")
        screen = host.screen()
        assertTrue(shown().toString(), F_OnDemand_Genre::class.java in shown())
        for (t in listOf("Movies", "Adventure", "Thriller")) assertTrue("$t on\n$screen", screen.contains("#tv_title: $t\n"))
        assertEquals(emptyList<String>(), host.overlaps(page<F_OnDemand_Genre>(), "btn_back", "tv_title", "btn_search", "v_filter", "rv_on_demand"))
        host.act("btn_all")
        screen = host.screen()
        assertTrue(shown().toString(), F_OnDemand_SubGenre::class.java in shown())
        for (t in titles("P2001", "P2002", "VOD0001")) assertTrue("$t on\n$screen", screen.contains("#tv_title: $t\n"))
        assertEquals(emptyList<String>(), host.overlaps(page<F_OnDemand_SubGenre>(), "btn_back", "tv_title", "btn_search", "v_filter", "rv_on_demand"))
        assertTrue(postersLoaded(page<F_OnDemand_SubGenre>()))
        // "downloadable only": the server leaves the downloadable titles
        for (a in listOf("back", "back", "btn_filter", "Downloadable only", "v_bg")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_filter: Downloadable only\n"))
        host.act("btn_all")
        screen = host.screen()
        assertTrue(screen, screen.contains("#tv_title: Adventure\n") && !screen.contains("#tv_title: Thriller\n"))
        host.act("btn_all")
        screen = host.screen()
        for (t in titles("P2001", "VOD0001")) assertTrue("$t on\n$screen", screen.contains("#tv_title: $t\n"))
        assertFalse(screen, screen.contains(titles("P2002").single()))
        // the featured library's "all" (the third row now: Drama has no downloadable title): its channels (libraries) in groups
        for (a in listOf("back", "back", "btn_all#3")) host.act(a)
        screen = host.screen()
        assertTrue(shown().toString(), F_OnDemand_Channel::class.java in shown())
        for (t in listOf("Film channels", "Family channels", "Sports channels")) assertTrue("$t on\n$screen", screen.contains("#tv_title: $t\n"))
        assertEquals(emptyList<String>(), host.overlaps(page<F_OnDemand_Channel>(), "btn_back", "tv_title", "btn_search", "v_filter", "rv_on_demand"))
        assertTrue(postersLoaded(page<F_OnDemand_Channel>()))
        // the sports library (its category's template a sport one) opens the sport list
        host.act("tap:iv_poster#5")
        assertTrue(host.screen(), host.screen().contains("#tv_title: Sports library\n"))
        assertEquals("OnDemandSportChannelList_C431", visible().filterIsInstance<F_OnDemand_Channel_List>().single().requireArguments().getString("on_demand_page"))
        // "subscribed only" in place of it: for the unpaid viewer the server leaves out Harbour Detectives, whose episodes checkout sells in the drama pack
        for (a in listOf("back*2", "btn_filter", "Downloadable only", "Subscribed only", "v_bg")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_title: Little Explorers\n") && !host.screen().contains("#tv_title: Harbour Detectives\n"))
    }

    @Test fun searchShowsTheResultsOfTheTypedTerm() {
        host.signedIn()
        host.act("btn_search")
        val before = host.screen()
        assertTrue(F_LandingSearch::class.java in shown())
        assertFalse(before, before.contains("The Long Voyage"))
        host.act("tf_search=Voyage")
        val screen = host.screen()
        assertTrue(screen, screen.contains("#tv_title: The Long Voyage\n"))
        // its On Demand result's poster is the server's image
        val poster = page<F_LandingSearch>().all().single { it.id == R.id.iv_poster && (it.parent as View).findViewById<TextView>(R.id.tv_desc)?.text == "Movies" }
        assertTrue((poster as ImageView).drawable != null)
        // signed in as the unpaid viewer: The Long Voyage's title is gray, the free Harbour Lights' white
        assertEquals(setOf(host.top().getColor(R.color.text_gray)), colours(page<F_LandingSearch>(), "The Long Voyage"))
        host.act("tf_search=Harbour")
        assertEquals(setOf(host.top().getColor(R.color.text_white)), colours(page<F_LandingSearch>(), "Harbour Lights"))
        // a Chinese term: the film's Chinese title (titleZh) finds it On Demand too, beside its showing On TV
        host.act("tf_search=航程")
        assertTrue(host.screen(), Regex("#tv_title: The Long Voyage\n.*#tv_desc: Movies\n").containsMatchIn(host.screen()))
        // its "On TV" result, a showing on CH 102: the programme's page with its showings and the film
        host.act("CH102")
        assertTrue(shown().toString(), F_MyNow_Watchlist_CidLinkagePage::class.java in shown())
        assertTrue(host.screen(), host.screen().contains("#tv_title: Watch now\n") && host.screen().contains("#tv_title: Coming up on TV\n"))
        // a category found: its channel list, with the ad of the list's banner slot
        for (a in listOf("back", "tf_search=Film", "Film channels")) host.act(a)
        assertTrue(shown().toString(), F_OnDemand_Channel_List::class.java in shown())
        val banner = visible().first { it is F_OnDemand_Channel_List }.requireView().all().filterIsInstance<WebImageAdBannerView>().single()
        val ad = Uri.decode(shadowOf(banner).lastLoadData?.data.toString())
        assertTrue(ad, ad.contains("src=\"https://ad-service.example/ad/img/banner-channels.jpg"))
        // by voice (the phone's recognition service): the mic's cover listens in English; what it hears is the term and its
        // results; Stop ends the listening
        for (a in listOf("back", "btn_mic")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_vr_lang: English\n") && host.screen().contains("#btn_vr_stop: Stop\n"))
        host.act("voice:Voyage")
        assertTrue(host.screen(), host.screen().contains("#tf_search: Voyage\n") && host.screen().contains("#tv_title: The Long Voyage\n"))
        for (a in listOf("btn_mic", "Stop")) host.act(a)
        assertTrue(host.screen(), shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed && !host.screen().contains("Stop"))
    }

    @Test fun channelPageListsItsWeekAndOpensAProgrammeWithItsOtherTimes() {
        val screen = start("btn_menu", "TV guide", "btn_channel", tomorrow())
        assertTrue(shown().toString(), F_EpgChannel::class.java in shown())
        assertTrue(screen, screen.contains("City News"))
        // the week's seven day tabs, the play button and the favourite button
        val page = visible().first { it is F_EpgChannel }.requireView()
        assertEquals(7, page.findViewById<TabLayout>(R.id.tabs)!!.tabCount)
        for (id in listOf(R.id.btn_play, R.id.btn_favourite)) assertTrue(page.findViewById<View>(id)!!.isShown)
        for (t in listOf("Morning Report", "News Live")) assertTrue("$t on\n$screen", screen.contains("#tv_title: $t\n"))
        host.act("Morning Report")
        assertTrue(shown().toString(), F_EpgProgram::class.java in shown())
        host.act("Other times")
        assertTrue(shown().toString(), F_EpgProgramOtherTimes::class.java in shown())
        // its other airings: every day of the server's week but the one opened, each under its date
        val list = visible().first { it is F_EpgProgramOtherTimes }.requireView().findViewById<ListView>(R.id.lv_items)!!
        val rows = (list.adapter as EpgOtherTimesAdapter).aryData
        assertEquals(7, rows.count { it is DataModels.NPXGetVodMoreOptionEpgModel })
        assertEquals(7, rows.count { it is String && Regex("\\d+ \\w{3}$").containsMatchIn(it) })
    }

    @Test fun searchResultOpensTheGroupedPageWithItsVersions() {
        start("btn_search", "tf_search=Voyage", "The Long Voyage")
        assertTrue(shown().toString(), F_MyNow_Watchlist_CidLinkagePage::class.java in shown())
        val screen = host.screen()
        assertTrue(screen, screen.contains("#tv_title: Watch now\n") && screen.contains("#tv_title: Coming up on TV\n"))
        // the on-demand version and each airing of the title in the server's week (yesterday to six days ahead)
        val airings = host.server.data("catalog").getAsJsonArray("channels").sumOf { c ->
            c.asJsonObject.getAsJsonArray("schedule").count { it.asJsonObject.get("title").asString == "The Long Voyage" } * 8
        }
        val adapter = visible().first { it is F_MyNow_Watchlist_CidLinkagePage }.requireView().findViewById<ListView>(R.id.lv_items)!!.adapter
        val versions = (0 until adapter.count).map { adapter.getItem(it) }
        assertEquals(1, versions.count { it is DataModels.NPXGetVodMoreOptionVodModel })
        assertEquals(airings, versions.count { it is DataModels.NPXGetVodMoreOptionEpgModel && it.episodeName == "The Long Voyage" })
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // The Long Voyage's page is Compose
    @Test fun signedInViewerAddsAProgrammeToTheWatchlist() {
        host.signedIn()
        for (a in listOf("The Long Voyage", "Watchlist", "back", "btn_menu", "TV guide", "btn_channel", tomorrow(), "Morning Report")) host.act(a)
        val programme = host.screen()
        assertTrue(programme, programme.contains("Add to watchlist"))
        host.act("Add to watchlist")
        val added = host.screen()
        assertTrue(added, added.contains("In watchlist"))
        // the programme on air now on CH 101 (free), added from its page: in the watchlist its row alone shows its play button,
        // which plays the channel live
        for (a in listOf("btn_back", "btn_back", "btn_channel", "Live now")) host.act(a)
        val live = Regex("#tv_program_title: (.+)\n").find(host.screen())!!.groupValues[1]
        for (a in listOf("Add to watchlist", "btn_back", "btn_back", "btn_menu", "My now", "Watch list")) host.act(a)
        fun rows() = host.top().window.decorView.all().filterIsInstance<RecyclerView>().single { it.adapter is MyNowWatchlistAdapter }.all()
        val playable = rows().filter { it.id == R.id.btn_play && it.isShown && it.isEnabled }
        assertEquals(host.screen(), listOf(live), playable.map { (it.tag as M_WatchlistItem_V2).watchlistData!!.title })
        // each tab its segment: All the film, then the programmes, newest first; Coming up tomorrow's alone; Watch now the film and the one on air
        fun listed() = rows().filter { it.id == R.id.tv_title && it.isShown }.map { (it as TextView).text.toString() }
        assertEquals(listOf("The Long Voyage", live, "Morning Report"), listed())
        // the segments show the selected one: white, the others gray
        fun white() = host.top().window.decorView.all().filterIsInstance<SegmentTabLayout>().single().all().filterIsInstance<TextView>()
            .filter { it.currentTextColor == host.top().getColor(R.color.text_white) }.map { it.text.toString() }
        assertEquals(listOf("All"), white())
        host.act("Coming up")
        assertEquals(listOf("Morning Report"), listed())
        assertEquals(listOf("Coming up"), white())
        host.act("Watch now")
        assertEquals(listOf("The Long Voyage", live), listed())
        host.act("btn_play")
        assertTrue(host.screen(), host.top() is A_MediaPlayer)
        idleUntil("playback") { MediaPlayerHelper.getPlayer()!!.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/live/101/") } }
    }

    @Test fun tvGuideGenreFilterKeepsTheGenresChannels() {
        start("btn_menu", "TV guide")
        assertTrue(F_TVGuide::class.java in shown())
        host.act("btn_dropdown")
        host.act("Sports")
        val screen = host.screen()
        val rows = Regex("#tv_channel_id: (\\d+)").findAll(screen).map { it.groupValues[1] }.toList()
        assertTrue(screen, rows.isNotEmpty() && listOf("103", "105").containsAll(rows))
        val guide = (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is F_TVGuide }
        assertEquals(2, guide.requireView().findViewById<ListView>(R.id.lv_items)!!.adapter.count)
    }

    @Test fun tvGuideChecksTheWatchlistOfTheFilteredRowsOnScreen() {
        // the server's data with ten more channels, 107 to 116, the last of them Sports: the guide's first check, of its first
        // page of channels, leaves it out
        host.close()
        host = AppHost.onCatalogCopy { catalog ->
            val channels = catalog.getAsJsonArray("channels")
            val news = channels[0].asJsonObject
            for (n in 107..116) channels.add(news.deepCopy().apply {
                addProperty("id", "$n")
                if (n == 116) add("genres", JsonParser.parseString("[\"sports\"]"))
            })
        }
        host.signedIn()
        for (a in listOf("btn_menu", "TV guide", "btn_dropdown", "Sports")) host.act(a)
        val guide = (host.top() as A_Root2).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is F_TVGuide } as F_TVGuide
        val list = guide.requireView().findViewById<ListView>(R.id.lv_items)!!
        assertEquals(3, list.adapter.count)
        // the list comes to rest: its rows on screen, Sports' channels, are checked against the watchlist
        guide.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        host.settle()
        val checked = ReflectionHelpers.getField<Map<String, *>>(guide, "watchlistMap").keys
        assertTrue(checked.toString(), checked.containsAll(listOf("103", "105", "116")))
    }

    @Test fun sportsLandingShowsItsRailsAndScheduleTab() {
        // the server's data with a match on CH 103 and CH 105 all day (live at the same hour), R_SPORT_LIVE listing 105 first
        host.close()
        host = AppHost.onCatalogCopy { catalog ->
            catalog.getAsJsonArray("channels").map { it.asJsonObject }.filter { it.get("id").asString in setOf("103", "105") }
                .forEach { it.add("schedule", JsonParser.parseString("""[{"time": "00:00", "duration": 1440, "title": "Football Live: All Day", "titleZh": "足球直播", "episodic": "Y"}]""")) }
            catalog.getAsJsonObject("rails").getAsJsonObject("R_SPORT_LIVE").getAsJsonObject("schedule").add("channels", JsonParser.parseString("""["105", "103"]"""))
        }
        val screen = start("btn_menu", "Sports")
        assertTrue(F_Sport::class.java in shown())
        assertTrue(screen, screen.contains("#tv_title: Live sports\n"))    // in the app's language
        // the tabs above the rails, each name on one line
        assertEquals(emptyList<String>(), host.overlaps(page<F_Sport>(), "tl_sport", "rv_landing"))
        val tabs = page<F_Sport>().findViewById<View>(R.id.tl_sport)!!.all().filterIsInstance<TextView>().filter(View::isShown)
        assertTrue(tabs.isNotEmpty() && tabs.all { it.lineCount == 1 })
        // the coming-up rail's see-all: the sports schedule
        host.act("btn_all")
        assertTrue(shown().toString(), F_SportSchedule::class.java in shown())
        host.act("back")
        // the coming-up rail names its showings' days as the phone's (Hong Kong) calendar has them: today's read "Today", not a date
        val today = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH).format(ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")))
        assertTrue(screen, (screen.contains("#tv_desc: Today ") || screen.contains("#tv_desc: Tomorrow ")) && !screen.contains("#tv_desc: $today "))
        host.act("Schedule")
        assertTrue(shown().toString(), F_SportSchedule::class.java in shown())
        val schedule = host.screen()
        assertTrue(schedule, schedule.contains("Football Live"))
        // its live tab: the showings that start together read by channel number
        host.act("Live sports")
        val live = host.screen()
        assertTrue(live, live.indexOf("#tv_channel: CH 103\n") in 0 until live.indexOf("#tv_channel: CH 105\n"))
    }
}
