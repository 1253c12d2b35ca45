package com.obmemex.nowplayer.view.ondemand

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.run.AppHost
import com.obmemex.nowplayer.run.ShadowPhoneMediaDrm
import com.obmemex.nowplayer.view.root.A_Root2
import localserver.CheckoutRoutes
import localserver.await
import localserver.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A series' detail page, opened as a landing rail opens it: its title, its episodes with their play buttons; an unpaid episode asks for a subscription; the watchlist button adds and removes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class VODDetail2Test {
    /** The page's Compose nodes, each merged with the texts of what it groups. */
    private fun nodes(view: View): List<SemanticsNode> {
        val root = (view as android.view.ViewGroup).getChildAt(0) as ViewRootForTest
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        return all
    }

    private fun SemanticsNode.words(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    @Test fun aSeriesShowsItsTitleAndEpisodesAndAnUnpaidEpisodeAsksForASubscription() {
        val host = AppHost()
        try {
            host.toLanding()
            val root = host.top() as A_Root2
            assertNull(signIn())
            await<Any?> { done -> NowIDClient.getInstance().updateSession { _, _, _ -> done(null) } }
            host.settle()
            assertTrue(NowIDClient.getInstance().isLoggedIn)
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "P4001")    // the viewer has the series by its first episode alone

            // as the landing's drama rail opens its series
            NPXUtil.defineAndOpenDetailPage(root.apiManager, "", "", "S4001", "HOME_R_DRAMA")
            host.settle()
            val detail = root.supportFragmentManager.fragments.filterIsInstance<VODDetail2>().single()
            val all = nodes(detail.requireView())
            // the page's title: the series' brand and its season
            val series = host.server.data("catalog").getAsJsonArray("series").map { it.asJsonObject }.single { it.get("seriesId").asString == "S4001" }
            assertTrue(host.screen(), all.any { it.words().trim() == series.get("brandName").asString + " S1" })
            // its episodes, each a poster with a play button
            val play = root.getString(R.string.epg_program_play)
            val episodes = all.filter { it.words().endsWith(play) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            assertEquals(listOf("Pilot", "Low Tide"), episodes.map { it.words().removeSuffix(play).trim() })

            // the viewer has not paid its second episode: checkout answers unpaid
            episodes[1].config[SemanticsActions.OnClick].action!!.invoke()
            host.settle()
            val dialog = host.windows().drop(1).single()
            assertEquals(root.getString(R.string.ott_dialog_need_sub_title_vod), dialog.findViewById<TextView>(R.id.tv_title)?.text.toString())

            // the watchlist button, clicked: it adds the series, then removes it, then adds it again; My NOW's watch list has it
            host.act("btn_cancel")
            val add = root.getString(R.string.vod2_watchlist)
            val added = root.getString(R.string.vod2_watchlist_added)
            for ((click, shows) in listOf(add to added, added to add, add to added)) {
                host.act(click)
                assertTrue(host.screen(), host.screen().contains("| $shows |"))
            }
            for (a in listOf("back", "btn_menu", "My now", "Watch list")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: ${series.get("seriesTitle").asString}\n"))
        } finally {
            host.close()
        }
    }
}
