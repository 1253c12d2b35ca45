/*
 * Calls NPXCatalog and NPXContentWiseHomeMenu against the local server's catalogue, after the
 * framework has started with the NPX module. Each call's callback is wrapped by request into an
 * Answer, which holds the output and the error number (null on success). Tests check the home
 * rails and item tracking, the channel list and one day's programmes, search hits and misses, and
 * favourite channels before and after sign-in.
 */
package com.obmemex.nowtv.nmaf.npx

import android.app.Application
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuGetLandingOutputModel
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseHomeMenu
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow
import java.time.LocalDate
import java.time.ZoneId
import localserver.ServerRule
import localserver.await
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** NPXCatalog and NPXContentWiseHomeMenu against the local server's catalogue, through the framework the app starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NPXCatalogTest {
    @get:Rule val local = ServerRule()
    private val server get() = local.server

    @Before fun startFramework() {
        assertEquals(0, startFramework(NPX::class.java))
    }

    /**
     * error is null on success. On failure both fields are filled from the callback.
     */
    private class Answer<T>(val output: T?, val error: Int?)

    /**
     * The catalogue and home-menu calls used here take this same callback type, so one wrapper
     * serves both.
     */
    private fun <T> request(call: (NPXMyNow.NPXMyNowCallback<T>) -> Unit): Answer<T> = await { done ->
        call(object : NPXMyNow.NPXMyNowCallback<T> {
            override fun onRequestSuccessful(output: T) = done(Answer(output, null))
            override fun onRequestFailed(errorCode: Int, output: T) = done(Answer(output, errorCode))
        })
    }

    /**
     * The rails come in server order, and item images start with the local server address.
     * Tracking the third rail's first item stores it under P2001 and "generic" with the landing's
     * session id.
     */
    @Test fun theHomeScreenHasItsRailsWithTrackedItems() {
        val landing = request<NPXContentWiseHomeMenuGetLandingOutputModel> { NPXContentWiseHomeMenu.getSharedInstance().getSportLanding("home", it) }
        assertNull(landing.error)
        val rails = landing.output!!.data
        assertEquals(listOf("R_HERO", "R_LIVE", "R_MOVIES", "R_KIDS", "R_DRAMA", "R_ONE_CLICK", "R_DISNEY"), rails.map { it.dataId })
        val movie = rails[2].list[0]
        assertEquals("The Long Voyage", movie.title)
        assertTrue(movie.image, movie.image.startsWith(server.url()))
        movie.trackItem()
        assertEquals(landing.output.sessionId, NPXContentWiseTrackIdManager.getSharedInstance().getTrackingItem("P2001", "generic").sessionId)
    }

    @Test fun theChannelListAndOneDayOfAChannel() {
        val list = request<DataModels.NPXEpgChannelListDataModel> { NPXCatalog.getSharedInstance().epgChannelList(it) }
        assertEquals(setOf("101", "102", "103", "104", "105", "106"), list.output!!.channel.keys)
        // One day of channel 101 has seven programmes. The first ends at 06:00 Hong Kong time on
        // the day after today, which is tomorrow's midnight plus 6 × 3 600 000 ms. Each programme
        // ends exactly when the next one starts.
        val day = request<DataModels.NPXGetEpgDetailsOutputModel> { NPXCatalog.getSharedInstance().getEpgDetails(listOf("101"), 1, 1, it) }
        val programs = day.output!!.epgDetail.single().programs
        assertEquals(7, programs.size)    // the night's programme from the day before, then the day's six
        val tomorrow = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).plusDays(1).atStartOfDay(ZoneId.of("Asia/Hong_Kong")).toInstant().toEpochMilli()
        assertEquals(tomorrow + 6 * 3_600_000L, programs[0].end)
        assertTrue(programs.toList().zipWithNext().all { (a, b) -> a.end == b.start })
    }

    @Test fun aSearchFindsProgrammesAndChannelsOrNothing() {
        // "sports" matches channels 103 and 105 and only programmes whose title contains "Sports".
        // A title that matches nothing gives four empty lists, not a failure.
        val hits = request<DataModels.NPXGetAutoSearchOutputModel> { NPXCatalog.getSharedInstance().getAutoSearch("sports", null, it) }.output!!.result
        assertEquals(listOf("103", "105"), hits.channel.map { it.channelId })
        assertTrue(hits.epg.isNotEmpty() && hits.epg.all { it.title.contains("Sports") })
        val none = request<DataModels.NPXGetAutoSearchOutputModel> { NPXCatalog.getSharedInstance().getAutoSearch("no such title", null, it) }.output!!.result
        assertTrue(none.channel.isEmpty() && none.vod.isEmpty() && none.epg.isEmpty() && none.category.isEmpty())
    }

    @Test fun aFavouriteChannelIsSetAndReadBackOnlyWhenLoggedIn() {
        // Reading favourites before sign-in fails with error number 5. After sign-in, the channel
        // set as favourite reads back as the single enabled entry.
        assertEquals(5, request<DataModels.NPXGetFavoriteChannelOutputModel> { NPXCatalog.getSharedInstance().getFavoriteChannel(it) }.error)
        assertNull(signIn())
        assertNull(request<DataModels.NPXAddFavoriteChannelOutputModel> { NPXCatalog.getSharedInstance().setFavoriteChannel("103", true, it) }.error)
        val favourites = request<DataModels.NPXGetFavoriteChannelOutputModel> { NPXCatalog.getSharedInstance().getFavoriteChannel(it) }.output!!.response
        assertEquals(listOf("103" to true), favourites.map { it.channelId to it.enabled })
    }
}
