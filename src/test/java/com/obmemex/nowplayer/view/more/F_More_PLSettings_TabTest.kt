package com.obmemex.nowplayer.view.more

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.run.AppHost
import com.obmemex.nowplayer.run.ShadowPhoneMediaDrm
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/** The tablet's match alert dialog: one tab a league, also after the user leaves the app and comes back to it; its back button closes it; teams are listed by their English names, in both this dialog and the phone's page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class F_More_PLSettings_TabTest {
    @Test fun eachLeagueHasOneTabAfterTheDialogStartsAgain() {
        val host = AppHost()
        try {
            val page = openDialog(host)
            // the load that the dialog starts as it is shown finds no answer here; the one after coming back does
            comeBack(host)
            idleUntil { (page.dialog?.findViewById<TabLayout>(R.id.tabs)?.tabCount ?: 0) > 0 }
            val tabs = page.dialog!!.findViewById<TabLayout>(R.id.tabs)!!
            val leagues = tabs.tabCount
            // the teams' list is told of each reload that shows a league's teams
            var reloaded = false
            page.dialog!!.findViewById<RecyclerView>(R.id.rv_teams)!!.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() { reloaded = true }
            })
            comeBack(host)
            idleUntil("the dialog's reload") { reloaded || tabs.tabCount != leagues }
            assertEquals(leagues, tabs.tabCount)
        } finally {
            host.close()
        }
    }

    /** The signed-in user's dialog, shown over the main screen. */
    private fun openDialog(host: AppHost): F_More_PLSettings_Tab {
        host.signedIn()
        val page = F_More_PLSettings_Tab()
        page.show((host.top() as A_Root2).supportFragmentManager, "PL_Setting")
        host.settle()
        return page
    }

    /** The home key stops the app with the dialog; the user comes back to it (AppHost has no key for that: its activity's controller). */
    private fun comeBack(host: AppHost) {
        host.act("home")
        ReflectionHelpers.getField<List<ActivityController<*>>>(host, "controllers").last().restart().resume()
    }

    /** League 47's teams (its own route: the longer path wins): Harbour Rovers named in English only, City United in Chinese, then English. */
    private fun unlikeLanguageLists(host: AppHost) {
        val league = """{"id": "47", "league_name": {"lang": [{"code": "en_us", "full_name": "Champions Cup", "short_name": "Champions Cup"}]}}"""
        host.server.on("GET", "/images.media-cdn.example/shares/sports/team/47.json") { _ ->
            """{"api_status": {"status_code": 0}, "data": {"teams": {"team": [
                {"id": "1001", "team_name": {"lang": [{"code": "en_us", "full_name": "Harbour Rovers", "short_name": "Harbour Rovers"}]}, "leagues": {"league": [$league]}},
                {"id": "1003", "team_name": {"lang": [{"code": "zh_tw", "full_name": "Chengshi Lian", "short_name": "Chengshi Lian"},
                    {"code": "en_us", "full_name": "City United", "short_name": "City United"}]}, "leagues": {"league": [$league]}}]}}}"""
        }
    }

    @Test fun teamsWhoseNamesComeInUnlikeLanguageListsAreListedByName() {
        val host = AppHost()
        try {
            unlikeLanguageLists(host)
            val page = openDialog(host)
            comeBack(host)
            idleUntil { (page.dialog?.findViewById<TabLayout>(R.id.tabs)?.tabCount ?: 0) > 1 }
            page.dialog!!.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(1)!!.select()
            val adapter = page.dialog!!.findViewById<RecyclerView>(R.id.rv_teams)!!.adapter!!
            assertEquals(listOf("1003", "1001"), ReflectionHelpers.getField<List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel>>(adapter, "teams").map { it.id })
        } finally {
            host.close()
        }
    }

    @Test fun thePhonesPageListsTeamsWhoseNamesComeInUnlikeLanguageListsByName() {
        val host = AppHost()
        try {
            unlikeLanguageLists(host)
            host.signedIn()
            host.launch("nowplayerapp://matchalert")
            host.act("Champions Cup")
            val screen = host.screen()
            assertTrue(screen, screen.indexOf(": City United\n") in 0 until screen.indexOf(": Harbour Rovers\n"))
        } finally {
            host.close()
        }
    }

    @Test fun theBackButtonClosesTheDialog() {
        val host = AppHost()
        try {
            val page = openDialog(host)
            page.dialog!!.findViewById<View>(R.id.btn_back)!!.performClick()
            host.settle()
            assertNull((host.top() as A_Root2).supportFragmentManager.findFragmentByTag("PL_Setting"))
        } finally {
            host.close()
        }
    }
}
