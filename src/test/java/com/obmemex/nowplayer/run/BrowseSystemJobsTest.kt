package com.obmemex.nowplayer.run

import android.webkit.WebView
import com.google.gson.JsonParser
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.more.More2
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.A_InfoWeb
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader
import localserver.CheckoutRoutes
import localserver.StbRoutes
import localserver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalTime
import java.time.ZoneId

/** Browse and system jobs, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class BrowseSystemJobsTest {
    private lateinit var host: AppHost

    @Before fun open() { host = AppHost() }

    @After fun close() = host.close()

    /** Signed in as the TV account (FSA bound, no profile to pick). */
    private fun tvAccount() {
        host.toTutorialLogin()
        for (a in listOf("etv_id=tv@example.com", "etv_password=tv-pass-3", "btn_login", "Continue", "web:npxapp://SUCCESSTAG")) host.act(a)
    }

    /** A rail's titles in the server's data (Chinese and English: the screen shows the app's language's). */
    private fun rail(id: String) = host.server.data("catalog").getAsJsonObject("rails").getAsJsonObject(id).let { listOf(it.get("title").asString, it.get("titleEn").asString) }

    /** The title of the programme on now (Hong Kong time) on a channel of the server's data. */
    private fun onNow(channel: String): String {
        val now = LocalTime.now(ZoneId.of("Asia/Hong_Kong")).toSecondOfDay() / 60
        return host.server.data("catalog").getAsJsonArray("channels").map { it.asJsonObject }.first { it.get("id").asString == channel }
            .getAsJsonArray("schedule").map { it.asJsonObject }.last { LocalTime.parse(it.get("time").asString).toSecondOfDay() / 60 <= now }.get("title").asString
    }

    private fun webUrl(): String? = host.windows().flatMap { all(it) }.filterIsInstance<WebView>().firstNotNullOfOrNull { shadowOf(it).lastLoadedUrl }

    private fun all(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test fun discoverRailsThenThePlayerActionOpensPanda() {
        tvAccount()
        host.act("btn_menu")
        host.act("Discover")
        val discover = host.screen()
        // the discover screen's rails (R_HERO, R_MOVIES, R_DRAMA), not the home's live rail
        assertTrue(discover, discover.contains("#tv_title: Discover\n"))
        for (r in listOf("R_HERO", "R_MOVIES", "R_DRAMA")) assertTrue("$r on\n$discover", rail(r).any { discover.contains("#tv_title: $it\n") })
        assertFalse(discover, rail("R_LIVE").any { discover.contains(it) })
        // player action 12 on the in-app bus: the Panda landing, with its channel's status tag
        NavigationHelper.sendActionForPlayer(12)
        host.settle()
        val panda = host.screen()
        val now = LocalTime.now(ZoneId.of("Asia/Hong_Kong"))
        val live = !now.isBefore(LocalTime.of(9, 0)) && now.isBefore(LocalTime.of(21, 0))
        assertTrue(panda, panda.contains("#tv_title: Panda\n") && rail("R_PANDA").any { panda.contains("#tv_title: $it\n") })
        assertTrue(panda, panda.contains("#tv_live_tag: ${if (live) "Live" else "Replay"}\n"))
        assertTrue(panda, panda.contains("#tv_title: Exclusive - Panda Playground\n"))
        // its item plays the Panda channel
        host.act("Exclusive - Panda Playground")
        assertTrue(host.screen(), host.top() is A_MediaPlayer)
        assertTrue(MediaPlayerHelper.getPlayer()!!.currentItem.url, MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/live/2001/"))
    }

    @Test fun tvOnlyChannelIsCastToTheBoxAndOldDownloadsAreCleared() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        val list = RuntimeEnvironment.getApplication().getFileStreamPath(DownloadUtil::class.java.name + ".NP10003.json")
        list.writeText("""[{"vodDetails":{"episodeId":"P2001"},"status":"Completed","addtime":${now - day},"expiry":${now - 3_600_000}},
            {"vodDetails":{"episodeId":"P2002"},"status":"Completed","expired":true,"addtime":${now - 6 * day},"expiry":${now - 4 * day}}]""")
        // an earlier version's SQP downloads, which the splash removes
        val app = RuntimeEnvironment.getApplication()
        val marker = java.io.File(app.cacheDir, "offline_sqp.json").apply { writeText("[]") }
        val old = java.io.File(NMAFStreamDownloader.getDownloadBasePath(app), "P2003.sqp").apply { writeText("old") }
        tvAccount()
        assertFalse(marker.exists() || old.exists())
        // the landing's download check: the one expired four days ago is gone, the other is marked expired
        val kept = list.readText()
        assertFalse(kept, kept.contains("P2002"))
        assertTrue(kept, kept.contains("P2001") && kept.contains("\"expired\":true"))
        // channel 106 plays on TV only: the guide's play button asks, then the household's box switches to it
        // (the third: 102 and 103, which checkout refuses the account, show none)
        host.act("btn_menu")
        host.act("TV guide")
        host.act("ib_play#3")
        assertTrue(host.screen(), host.screen().contains("Play this on your TV box?"))
        host.act("btn_2")
        val stb = host.server.part(StbRoutes::class.java)
        assertEquals(listOf("", "106"), listOf("STB1001", "STB1003").map { stb.channel(it) })
    }

    @Test fun helpPageMoreAppsAndTheSportsWidget() {
        // the server's data with a match live on CH 103 all day, so that the widget offers a live row's play at any hour
        host.close()
        host = AppHost.onCatalogCopy { catalog ->
            catalog.getAsJsonArray("channels").map { it.asJsonObject }.first { it.get("id").asString == "103" }
                .add("schedule", JsonParser.parseString("""[{"time": "00:00", "duration": 1440, "title": "Football Live: All Day", "titleZh": "足球直播", "episodic": "Y"}]"""))
        }
        host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "103")

        host.signedIn()
        host.act("btn_menu")
        host.act("Help")
        // its bar: Close on the help menu, Back (with the terms' menu) a level down
        assertTrue(host.screen(), host.screen().contains("| Help | Close\n"))
        host.act("Terms and conditions")
        assertTrue(host.screen(), host.screen().contains("| Live chat terms | Back |"))
        host.act("Back")
        host.act("FAQ")
        assertTrue(host.top() is A_InfoWeb)
        assertEquals("https://help.example/faq.html", webUrl())
        host.act("back")
        // the help centre's pages by the names the app asks, which the server serves in both languages
        for ((row, page) in listOf("User guide" to "user_guide", "Classification" to "classification", "Terms and conditions/Terms of service" to "tnc",
                "Mature content lock terms" to "parental_control_tnc", "Live chat terms" to "live_chat_tnc")) {
            for (a in row.split('/')) host.act(a)
            assertEquals("https://help.example/$page.html", webUrl())
            for (lang in listOf("", "_tc")) assertEquals(page + lang, 200, host.status("https://help.example/$page$lang.html"))
            host.act("back")
        }
        host.act("back")
        host.act("back")
        host.act("btn_menu")
        host.act("More")
        assertTrue(host.top() is More2)
        assertEquals("https://help.example/related-apps", webUrl())
        assertEquals(200, host.status(webUrl()!!))

        // the large widget on the home screen: the live and coming sport programmes of soccerHome2 (channels 103 and 105)
        host.placeWidget()
        val rows = host.screen().split("  -- row\n").drop(1)
        assertTrue(host.screen(), rows.isNotEmpty() && rows.all { it.contains("#tv_channel: CH 103\n") || it.contains("#tv_channel: CH 105\n") })
        assertTrue(host.screen(), rows.first().contains("#tv_program_title: Football Live: All Day\n"))
        // its live row's play: the app plays that channel (a live-player link)
        host.act("v_live_play")
        assertTrue(host.screen(), host.top() is A_MediaPlayer)
        idleUntil("playback") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
        assertTrue(MediaPlayerHelper.getPlayer()!!.currentItem.url, MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/live/103/"))
        // "more": the app on the soccer home
        host.act("home")
        host.act("btn_more")
        assertTrue(host.screen(), host.top() is A_Root2 && host.screen().contains("#tv_title: Live sports\n"))
        // home again, its reload, and its options (over the app, which shows again after them): a sport chosen, the header reads it
        for (a in listOf("home", "btn_reload", "btn_config", "tap:Football", "OK", "home")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_widget_filter: Football\n"))
        // its Football schedule in start-time order over CH 103 and 105: of the ten rows it keeps, one is CH 105's match
        assertTrue(host.screen(), host.screen().split("  -- row\n").drop(1).any { it.contains("#tv_channel: CH 105\n") && it.contains("#tv_program_title: Football Live: Harbour v Peak\n") })
    }

    @Test fun theSportsWidgetNamesAnEmptyScheduleWhoseNameHasAPercentSign() {
        // the server's data with a third schedule, named with a percent sign, whose keyword no showing has
        host.close()
        host = AppHost.onCatalogCopy { catalog ->
            catalog.getAsJsonObject("rails").add("R_SPORT_CRICKET", JsonParser.parseString("""{"type": "sport_comingup", "template": "landscape", "title": "板球", "titleEn": "Cricket", "schedule": {"keyword": "Cricket", "channels": ["103", "105"]}}"""))
            catalog.getAsJsonArray("scheduleList").add(JsonParser.parseString("""{"dataId": "R_SPORT_CRICKET", "title": "板球 100%", "titleEn": "Cricket 100%"}"""))
        }
        host.placeWidget()
        // its options: that schedule chosen, the header reads it and the list's one row says it has no events
        for (a in listOf("btn_config", "tap:Cricket 100%", "OK", "home")) host.act(a)
        assertTrue(host.screen(), host.screen().contains("#tv_widget_filter: Cricket 100%\n"))
        assertTrue(host.screen(), host.screen().contains("#tv_empty_schedule: No events in Cricket 100%\n"))
    }
}
