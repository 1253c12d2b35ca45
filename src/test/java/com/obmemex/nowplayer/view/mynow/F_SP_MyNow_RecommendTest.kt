/*
 * Checks that My NOW's recommendations page fills its on-demand grid from the local server. Before
 * each test the framework is started with NPX and a user signed in, so the page's load runs with a
 * session. The test adds the page to a bare AppCompatActivity, waits for the grid's adapter to
 * fill, then compares each row's title and which items are series details.
 */
package com.obmemex.nowplayer.view.mynow

import android.content.ComponentName
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.lv_adapter.MyNowRecommendAdapter
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import localserver.ServerRule
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My NOW's recommendations page: its on-demand tab lists the recommended titles and series with their catalogue details. */
@RunWith(RobolectricTestRunner::class)
class F_SP_MyNow_RecommendTest {
    @get:Rule val local = ServerRule()

    @Before fun startFramework() {
        val app = RuntimeEnvironment.getApplication()
        // Firebase sessions binds its lifecycle service when an activity starts; the host has none to give
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"))
        // The test goes on only if startFramework returns 0 and signIn returns null.
        assertEquals(0, startFramework(NPX::class.java))
        assertNull(signIn())
    }

    @Test fun theOnDemandTabListsTheRecommendedTitles() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = F_SP_MyNow_Recommend()
        // commitNow attaches the page at once, so requireView on the next line already has the
        // page's view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val grid = page.requireView().findViewById<GridView>(R.id.gv_items)!!
        // The rows come from the page's load, so the grid's count stays 0 until that load has
        // answered.
        idleUntil { grid.adapter.count > 0 }
        assertEquals(View.VISIBLE, grid.visibility)
        // the titles as the grid shows them, most viewed first
        val titles = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.tv_title)!!.text.toString() }
        assertEquals(listOf("The Long Tide", "City Kitchen", "Harbour Lights", "Steel Rain", "Island Hopping", "Midnight Premiere"), titles)
        // Of the six items, only the second (City Kitchen) and fifth (Island Hopping) are series
        // detail models.
        assertEquals(listOf(false, true, false, false, true, false), (grid.adapter as MyNowRecommendAdapter).ary_items.map { it is NPXGetVodSeriesDetailDataModel })
    }
}
