package com.obmemex.nowplayer.run

import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.Pref
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.mynow.F_MyNow_MyChannel
import com.obmemex.nowplayer.view.share.A_NowIDBinding
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_Discover
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.root.F_Root
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXAddFavoriteChannelOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelChannelModel
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy.Keycode.RC1
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy.Keycode.RCENTER
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy.Keycode.RCPOWER
import localserver.CheckoutRoutes
import localserver.StbRoutes
import localserver.await
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The account jobs from the app's start: sign-in, the profile picker, My NOW and its lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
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
            host.act("tap:iv_poster")    // the first tile (its row takes the click): the Movies library
            assertTrue(host.screen(), host.screen().contains("#tv_title: Adventure\n") && host.screen().contains("#tv_title: Thriller\n"))
            // its titles' posters show the server's images
            val posters = host.top().window.decorView.all().filter { it.id == R.id.iv_poster && it.isShown }
            assertTrue(posters.size > 3 && posters.all { (it as ImageView).drawable != null })

            // the profiles: a copy of Viewer (an empty name first: its dialog keeps the page behind it from the clicks), then a new kid's profile with the colour chosen, edited to the icon chosen; its drawer has no AI assistant
            for (a in listOf("back", "btn_menu", "v_profile", "btn_edit", "Viewer", "btn_copy", "etv_name=", "btn_save")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_message: ${host.top().getString(R.string.multiuser_profile_name_empty)}\n"))
            assertTrue(runCatching { host.act("btn_save") }.isFailure)
            for (a in listOf("btn_1", "etv_name=Copy", "btn_save")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_profile_name: Copy\n"))
            for (a in listOf("Add profile", "etv_name=Junior", "v_kid_confirm", "btn_change_color", "iv_color#3", "btn_done", "btn_save",
                    "btn_edit", "Junior", "btn_change_color", "v_icon_selector#2", "btn_done", "btn_save")) host.act(a)
            val junior = NowIDClient.getInstance().profileList.first { it.name == "Junior" }
            assertEquals("KID color06 shape02", "${junior.type} ${junior.iconId} ${junior.iconId2}")
            for (a in listOf("Junior", "btn_menu")) host.act(a)
            assertTrue(NowIDClient.getInstance().isKidProfile)
            assertFalse(host.screen(), host.screen().contains(": AI assistant\n"))
        } finally {
            host.close()
        }
    }

    @Test fun theKidBoxOfANewProfileShowsTheKidsBandAndHidesItAgain() {
        val host = AppHost()
        try {
            host.signedIn()
            for (a in listOf("btn_menu", "v_profile", "Add profile")) host.act(a)
            val band = host.top().findViewById<View>(R.id.iv_kid_bottom)!!
            assertEquals(View.INVISIBLE, band.visibility)
            host.act("v_kid_confirm")
            assertEquals(View.VISIBLE, band.visibility)
            host.act("v_kid_confirm")
            assertEquals(View.INVISIBLE, band.visibility)
        } finally {
            host.close()
        }
    }

    @Test fun aSiblingAppsSessionSignsTheFirstStartInAndHearsOfTheLogout() {
        val host = AppHost()
        try {
            // the user answered the Club PICS prompt today (it asks at most once a week), so the landing asks nothing
            Pref(RuntimeEnvironment.getApplication()).putLong(Pref.PREF_PICS_SHOWN_TIME, System.currentTimeMillis())
            host.sibling("viewer@example.com")
            host.toTutorialLogin()    // the tutorial's last page, signed in already
            assertTrue(host.screen(), host.screen().contains("#btn_start: "))
            assertEquals("viewer@example.com", NowIDClient.getInstance().nowId)
            for (a in listOf("btn_start", "Viewer")) host.act(a)
            assertTrue(host.top() is A_Root2 && NowIDClient.getInstance().isLoggedIn)
            // logged out on the now ID page of the settings: the sibling app is told
            for (a in listOf("btn_menu", "Settings", "now ID", "web:https://id.streaming.example/logout.html")) host.act(a)
            assertFalse(NowIDClient.getInstance().isLoggedIn)
            assertTrue(host.siblingHeard.toString(), host.siblingHeard.containsAll(listOf("FindSession", "NewSession", "ClearSession")))
        } finally {
            host.close()
        }
    }

    @Test fun myNowListsTheWatchlistHistoryAndRentals() {
        val host = AppHost()
        try {
            host.signedIn()
            for (id in listOf("VOD0001", "P2001")) await<Int?> { done -> NPXMyNow.getSharedInstance().addVodToWatchlist(id, "product", callback(done)) }
            // and the programme on air now on CH 102, which checkout sells only in a pack, as The Long Voyage (P2001)
            val now = ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong"))
            val onAir = host.server.data("catalog").getAsJsonArray("channels").map { it.asJsonObject }.first { it.get("id").asString == "102" }
                .getAsJsonArray("schedule").map { it.asJsonObject }.last { LocalTime.parse(it.get("time").asString) <= now.toLocalTime() }
            val programId = "102_${DateTimeFormatter.BASIC_ISO_DATE.format(now.toLocalDate())}_${onAir.get("time").asString.replace(":", "")}"
            await<Int?> { done -> NPXMyNow.getSharedInstance().addEpgProgramToWatchlist(programId, "epg", callback(done)) }
            // CH 101 watched live past SET_HISTORY_DELAY: the player's timer's call
            await<Boolean> { done -> APIManager(null).myNowAddChannelHistory(false, "101") { _, fail, _ -> done(fail) } }
            for (id in listOf("VOD0002", "VOD0001")) await<Int?> { done -> NPXMyNow.getSharedInstance().setU3History(id, "product", callback(done)) }
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "VE0003")
            host.act("btn_menu")
            host.act("My now")
            host.act("Watch list")
            assertTrue(host.screen(), host.screen().contains(": Harbour Lights\n"))
            // the rows the viewer has not paid are drawn as not subscribed (dimmed), free Harbour Lights not (here and on the History page laid out beside)
            val dimmed = host.top().window.decorView.all().filter { it.id == R.id.tv_title && it.isShown }.map { it as TextView }
                .groupBy({ it.text.toString() }, { it.currentTextColor == host.top().getColor(R.color.text_dk_gray) })
            assertTrue(dimmed.toString(), dimmed.getValue("Harbour Lights").none { it }
                    && dimmed.getValue(onAir.get("title").asString).all { it } && dimmed.getValue("The Long Voyage").all { it })
            host.act("Rented")  // with the past rental of the data, a day left, and the rental paid now, 48 hours
            val ends = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH).format(ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")).plusDays(2)).uppercase()
            assertTrue(host.screen(), host.screen().contains(": Midnight Premiere\n") && host.screen().contains(": Night Market\n"))
            assertTrue(host.screen(), host.screen().contains(": Rental ends tomorrow\n") && host.screen().contains(": Rental ends $ends\n"))
            host.act("History")       // with the history of the data
            assertTrue(host.screen(), host.screen().contains(": The Long Tide\n") && host.screen().contains(": City Kitchen\n")
                    && host.screen().contains(": City News\n  MaterialTextView#tv_library: CH 101\n"))
            // the subscribed title (Harbour Lights, watched last) resumes and plays
            assertTrue(host.screen(), host.screen().contains(": Harbour Lights\n  MaterialTextView#tv_library: Movies\n  MaterialTextView#tv_expiry: Resume\n"))
            host.act("btn_play")
            assertTrue(host.screen(), host.top() is A_MediaPlayer && host.screen().contains("#tv_content_title: Harbour Lights\n"))
            host.act("back")
            host.act("btn_play#2")    // CH 101's row, the second that plays: live
            idleUntil("playback") { MediaPlayerHelper.getPlayer()!!.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/live/101/") } }
            host.act("back")
            for (a in listOf("btn_edit", "btn_select#2", "btn_select#3", "ib_delete")) host.act(a)    // The Long Tide and CH 101
            assertTrue(host.screen(), !host.screen().contains(": City News\n") && !host.screen().contains(": The Long Tide\n") && host.screen().contains(": City Kitchen\n"))
        } finally {
            host.close()
        }
    }

    @Test fun myChannelsFiltersShowTheFavouriteChannelsAndEachGenre() {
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
            assertEquals(listOf("101"), channels())    // the unpaid viewer's channels: the free 101, not 102, 103 or 105, which checkout sells in packs
            for (a in listOf("btn_filter", "Sports")) host.act(a)    // none of its channels the viewer's: the empty view, not the last filter's list
            assertTrue(page.findViewById<View>(R.id.v_empty)!!.isShown)
            // the channels the viewer pays join the list (each filter below asks the server again)
            for (id in listOf("102", "103")) host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", id)
            host.act("btn_filter")
            host.act("Favourite channels")      // the filter dialog's second row
            assertEquals("Favourite channels", page.findViewById<TextView>(R.id.tv_filter)!!.text.toString())
            assertEquals(listOf("102"), channels())
            for (a in listOf("btn_filter", "Sports")) host.act(a)
            assertEquals(listOf("103"), channels())
            for (a in listOf("btn_filter", "News")) host.act(a)
            assertEquals(listOf("101", "102"), channels())
        } finally {
            host.close()
        }
    }

    @Test fun drawerLoginFavouritesAChannelThenLogsOutAndALiveLinkSignsInToPlay() {
        val host = AppHost()
        try {
            host.toLanding()
            host.act("btn_menu")
            host.act("Log in")
            assertTrue(host.top() is A_NowIDLanding)
            host.act("btn_forget_pw")    // its forgot-password page covers the form: opaque, the page's full size
            val page = (host.top() as A_NowIDLanding).supportFragmentManager.findFragmentByTag("forgetPassword")!!.requireView()
            assertTrue(page.background?.opacity == PixelFormat.OPAQUE && page.height == host.top().findViewById<View>(R.id.container)!!.height)
            host.act("back")
            host.act("etv_id=viewer@example.com")
            host.act("etv_password=viewer-pass-1")
            host.act("btn_login")
            host.act("Viewer")
            assertTrue(host.top() is A_Root2)
            assertTrue(NowIDClient.getInstance().isLoggedIn)
            host.act("Continue")    // the Club PICS prompt, answered on its page
            host.act("web:${PICSHelper.SUCCESS_TAG}")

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

            // a guest's live-player link signs in first, then plays its channel
            host.launch("nowplayerapp://liveplayer/101")
            assertTrue(host.screen(), host.top() is A_NowIDLanding)
            for (a in listOf("etv_id=viewer@example.com", "etv_password=viewer-pass-1", "btn_login", "Viewer")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            idleUntil("playback") { MediaPlayerHelper.getPlayer()!!.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/live/101/") } }
        } finally {
            host.close()
        }
    }

    @Test fun theTvAccountRemotesItsBoxesListsItsRecordingsAndKeepsAFavouriteTeam() {
        val host = AppHost()
        try {
            host.server.part(CheckoutRoutes::class.java).setPaid("tv@example.com", "102")    // its movie channel, whose film the box records below
            host.toTutorialLogin()
            for (a in listOf("etv_id=tv@example.com", "etv_password=tv-pass-3", "btn_login", "Continue", "web:${PICSHelper.SUCCESS_TAG}", "btn_menu")) host.act(a)
            assertEquals(NowIDClient.USER_TYPE_TV, NowIDClient.getInstance().userType)
            host.act("Remote")
            // what the remote's pages send (its keypad's layout is not this job's): a channel, then the power key
            val remote = STBRemoteUtil.sharedInstance
            assertEquals("STB1003", remote.currentDevice?.deviceId)
            assertNull(await<Throwable?> { done -> remote.screencastChannelToSTB("104") { done(it) } })
            assertEquals(false, await<Boolean> { done -> remote.sendKey(RCPOWER.value) { _, failed, _ -> done(failed) } })
            val box = await<NMAFSTBCompanion.ProxyActionOutputModel> { done ->
                NMAFSTBCompanion.getSharedInstance().getCurrentStatus(remote.currentDevice, object : NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel>() {
                    override fun restOperationCompleted(result: NMAFSTBCompanion.ProxyActionOutputModel) = done(result)
                })
            }
            assertEquals("104 4", "${box.stbChannelNum} ${box.stbMode}")
            // the device picker lists both boxes of the household by their names and keeps a new name
            host.act("btn_stb")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Lounge\n") && host.screen().contains("#tv_title: Study\n"))
            // renaming asks for the new name, and another box's name is taken
            host.act("iv_next")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Rename device\n") && host.screen().contains("#tv_message: Enter a new name for this TV box.\n"))
            for (a in listOf("tf_input=Study", "btn_1")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_message: ${host.top().getString(R.string.stb_name_used_msg, "Study")}\n"))
            for (a in listOf("btn_1", "iv_next", "tf_input=Den", "btn_1")) host.act(a)
            // the list shows the new name at once, before the page is left
            assertTrue(host.screen(), host.screen().contains("#tv_title: Den\n") && !host.screen().contains("#tv_title: Lounge\n"))
            for (a in listOf("btn_back", "btn_stb")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: Den\n") && host.screen().contains("#tv_title: Study\n"))

            // tomorrow's first programme of CH 101 (all to come), added to the watchlist from its page
            val tomorrow = DateTimeFormatter.ofPattern("EEE\ndd", Locale.ENGLISH).format(ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")).plusDays(1))
            for (a in listOf("btn_back", "btn_menu", "TV guide", "btn_channel", tomorrow, "Morning Report", "Add to watchlist",
                    "btn_back", "News Live", "Add to watchlist", "Record")) host.act(a)
            // recorded, it stays in the watchlist, where it was already
            assertTrue(host.screen(), host.screen().contains("#tv_title: Recording scheduled\n") && host.screen().contains(": In watchlist\n"))
            // the box records one programme at a time: CH 102's 8 am film clashes with News Live, and is recorded when forced
            for (a in listOf("btn_back", "btn_back", "btn_channel#2", tomorrow, "The Long Voyage", "Record")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#programTitle: News Live\n"))
            host.act("btn_1")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Recording scheduled\n") && !host.screen().contains("#programTitle: "))
            // an episode of a series that clashes gets the conflict notice, and stays unrecorded
            for (a in listOf("btn_back", "btn_back", "btn_channel#4", tomorrow, "Little Explorers", "Record", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: Recording conflict\n"))
            host.act("btn_1")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Record\n"))
            for (a in listOf("btn_back", "btn_back", "btn_menu", "My now", "Watch list")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: Morning Report\n"))
            // reopened from the watchlist, the programme is in it, and leaves it: opened again, it is not
            host.act("Morning Report")
            assertTrue(host.screen(), host.screen().contains(": In watchlist\n"))
            for (a in listOf("In watchlist", "btn_back", "Morning Report")) host.act(a)
            assertTrue(host.screen(), host.screen().contains(": Add to watchlist\n"))
            host.act("btn_back")
            host.act("TV recordings")
            assertTrue(host.screen(), listOf("Football Live: Rovers v Athletic", "Mountain Echo", "News Live", "The Long Voyage").all { host.screen().contains("#tv_title: $it\n") })
            host.act("Saved")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Little Explorers\n") && host.screen().contains("#tv_title: Midday News\n"))
            // a saved recording's page: the programme and its facts; a saved series lists its recorded episodes
            host.act("btn_select#2")
            assertTrue(host.screen(), host.screen().contains("#tv_item_title: Midday News\n") && host.screen().contains("#tv_row_title: Ends\n"))
            for (a in listOf("btn_back", "btn_select")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_item_title: Little Explorers\n") && host.screen().contains("#tv_off_date: Ends: "))
            host.act("btn_back")

            // match alerts: the leagues and their teams; a ticked team is ticked when the page opens again
            for (a in listOf("btn_menu", "Settings", "btn_setting_tma")) host.act(a)
            val alerts = host.screen()
            assertTrue(alerts, listOf("Premier League", "Champions Cup", "City United", "Harbour Rovers", "Peak Athletic").all { alerts.contains(": $it\n") })
            for (a in listOf("checkbox", "back", "btn_setting_tma")) host.act(a)
            assertTrue(host.windows()[0].findViewById<View>(R.id.checkbox)!!.isSelected)
        } finally {
            host.close()
        }
    }

    @Test fun theTvAccountsRemoteKeysReachItsBoxAndMyNowOffersChatForABoxThatIsNotU3() {
        val host = AppHost()
        try {
            host.toTutorialLogin()
            for (a in listOf("etv_id=tv@example.com", "etv_password=tv-pass-3", "btn_login", "Continue", "web:${PICSHelper.SUCCESS_TAG}", "btn_menu", "Remote")) host.act(a)
            // keys of the remote's two pages, the power key last (the box then stands by)
            for (a in listOf("rcu_ok", "Numbers", "rcu_num_1", "Remote", "rcu_now")) host.act(a)
            assertEquals(listOf(RCENTER, RC1, RCPOWER).map { "${it.value}" }, host.server.part(StbRoutes::class.java).keys("STB1003"))
            // the household's other box is not a U3 box: with it chosen, My NOW shows the upgrade notice
            for (a in listOf("btn_stb", "Study", "btn_back", "btn_menu", "My now")) host.act(a)
            val myNow = host.screen()
            assertTrue(myNow, listOf("My On Demand", "My Channels", "History", "Watch list", "Downloads", "Rented", "TV recordings", "Saved").all { myNow.contains(": $it\n") })
            assertTrue(myNow, myNow.contains("#tv_u3_notice: ") && myNow.contains("#tv_u3_chat: "))
            // its chat: past the terms, Start chat opens the chat page that the server serves
            for (a in listOf("btn_chat", "Start chat")) host.act(a)
            val chat = host.webPage()
            assertTrue(chat.toString(), chat.toString().startsWith(host.server.url()) && chat.readText().contains("<h1>Live chat</h1><p>Topic: Nowtv_nowplayer_app_uptoUX3</p>"))
            // a support desk download that the chat page asks for, with no cookies kept for it: the page loads it itself
            val web = host.windows()[0].findViewById<WebView>(R.id.webView)
            assertNull(shadowOf(web).webViewClient.shouldInterceptRequest(web, object : WebResourceRequest {
                override fun getUrl() = Uri.parse("https://supportdesk.provider.example/chat/file/1/download")
                override fun isForMainFrame() = false
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }))
            for (a in listOf("back", "Confirm")) host.act(a)
            host.act("btn_close")
            assertFalse(host.screen(), host.screen().contains("#tv_u3_notice: "))
            // the bound TV account's Discover link opens Discover (a guest's goes home: LinkJobsTest)
            host.launch("nowplayerapp://discover")
            val root = (host.top() as A_Root2).supportFragmentManager.fragments.filterIsInstance<F_Root>().single()
            assertTrue(host.screen(), root.childFragmentManager.fragments.any { it is F_Discover && it.isVisible })
        } finally {
            host.close()
        }
    }

    @Test fun theLockedAccountIsSentAResetLinkThenATvGuestBindsItsTvAccountOnTheBindingPageThenPlaysATvOnlyChannelOnItsBox() {
        val host = AppHost()
        try {
            host.toTutorialLogin()
            // the locked account: the unlock page's Reset password opens the server's forgot-password page, which sends the link
            for (a in listOf("etv_id=locked@example.com", "etv_password=locked-pass-3", "btn_login", "btn_reset")) host.act(a)
            assertTrue(host.webPage().toString(), host.webPage().toString().startsWith(host.server.url()))
            assertTrue(host.open(host.webPage(), "loginid=locked@example.com").inputStream.reader().readText().contains("sent to locked@example.com"))
            host.act("back")
            for (a in listOf("etv_id=tvguest@example.com", "etv_password=tvguest-pass-4", "btn_login")) host.act(a)
            // the TV box page (of the earlier settings) is the server's binding form too
            host.top().startActivity(Intent(host.top(), A_NowIDBinding::class.java).putExtra("page_tag", "TvBox"))
            host.settle()
            assertTrue(host.open(host.webPage()).inputStream.reader().readText().contains("<form method=\"post\" action=\"bind\">"))
            host.act("back")
            for (a in listOf("btn_menu", "TV guide", "btn_channel#6", "btn_play", "btn_2", "I have a TV account: bind it")) host.act(a)
            assertTrue(host.top() is A_NowIDBinding)
            val page = host.webPage()
            assertTrue(host.open(page).inputStream.reader().readText().contains("<form method=\"post\" action=\"bind\">"))
            assertTrue(host.open(URL(page, "bind"), "fsa=FSA20003&idNumber=A1234563").inputStream.reader().readText().contains("No TV account has"))
            val bound = host.open(URL(page, "bind"), "fsa=FSA20003&idNumber=B2345674")
            assertEquals(302, bound.responseCode)
            host.act("web:" + URL(page, bound.getHeaderField("Location")))
            assertTrue(host.top() is A_Root2 && NowIDClient.getInstance().isFSABound)
            // bound to the household of tv@example.com: channel 106 plays on its box, with no binding asked
            for (a in listOf("btn_play", "btn_2")) host.act(a)
            assertFalse(host.screen(), host.screen().contains("bind it"))
            assertEquals("106", host.server.part(StbRoutes::class.java).channel("STB1003"))
        } finally {
            host.close()
        }
    }

    private fun <T> callback(done: (Int?) -> Unit) = object : NPXMyNow.NPXMyNowCallback<T> {
        override fun onRequestSuccessful(output: T) = done(null)
        override fun onRequestFailed(errorCode: Int, output: T) = done(errorCode)
    }
}
