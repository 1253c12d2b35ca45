package com.obmemex.nowplayer.view.mynow

import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.view.share.V_ProgressBar
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderBMV
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.MyNowRoutes
import localserver.ServerRule
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.Observer

/** My NOW's rentals page: it lists the viewer's rental, and once the rental has ended it shows its empty view; like the History page's list, its list takes download updates only while shown. */
@RunWith(RobolectricTestRunner::class)
class F_SP_MyNow_RentedTest {
    @get:Rule val local = ServerRule()

    @Before fun startFramework() {
        val app = RuntimeEnvironment.getApplication()
        // Firebase sessions binds its lifecycle service when an activity starts; the host has none to give
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"))
        // the page registers its list with the downloads, which bind the downloader
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NMAFStreamDownloaderService::class.java),
            Robolectric.buildService(NMAFStreamDownloaderService::class.java).create().get().onBind(null))
        assertEquals(0, startFramework(NPX::class.java, NMAFStreamDownloaderBMV::class.java))
        assertNull(signIn())
    }

    @Test fun aRentalThatHasEndedIsNoLongerListed() {
        val page = F_SP_MyNow_Rented()
        val fragments = show(page)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_items)!!
        idleUntil { !page.isDataUpdating && (list.adapter?.itemCount ?: 0) > 0 }
        // the viewer's rental (in the server's data, which has no call to end it) ends; the user leaves the page and comes back
        ReflectionHelpers.getField<JsonObject>(local.server.part(MyNowRoutes::class.java), "data").getAsJsonObject("rentals").remove("viewer@example.com")
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()
        idleUntil { !page.isDataUpdating }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.v_empty)!!.visibility)
    }

    @Test fun aPageLeftDuringItsLoadLoadsAgainWhenShownAgain() {
        val page = F_SP_MyNow_Rented()
        val fragments = show(page)
        // the user leaves the page before its rentals arrive, and comes back once they have
        fragments.beginTransaction().remove(page).commitNow()
        idleUntil("the load of the left page to end") { !page.isDataUpdating }
        fragments.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_items)!!
        idleUntil { !page.isDataUpdating && (list.adapter?.itemCount ?: 0) > 0 }
    }

    @Test fun bookmarksReloadedDuringALoadLeaveOneListAndNoProgressBar() {
        val page = F_SP_MyNow_Rented()
        show(page)
        // the mini player is closed while the page's first load is still running
        page.reloadBookmarks(true)
        val root = page.requireView() as ViewGroup
        val list = root.findViewById<RecyclerView>(R.id.rv_items)!!
        idleUntil { !page.isDataUpdating && (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(0, (0 until root.childCount).count { root.getChildAt(it) is V_ProgressBar })
    }

    @Test fun theListTakesDownloadUpdatesOnlyWhileThePageIsShown() {
        val page = F_SP_MyNow_Rented()
        val fragments = show(page)
        // the page is paused before its rentals arrive
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_items)!!
        idleUntil { !page.isDataUpdating && (list.adapter?.itemCount ?: 0) > 0 }
        assertFalse(observesDownloads(list.adapter!!))
        // once the page is shown again, and after the load this starts, the list takes download updates
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()
        idleUntil { !page.isDataUpdating }
        assertTrue(observesDownloads(list.adapter!!))
    }

    @Test fun theHistoryListTakesDownloadUpdatesOnlyWhileThePageIsShown() {
        val page = F_SP_MyNow_History2()
        val fragments = show(page)
        // the History page is paused before its history arrives
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_items)!!
        idleUntil("the history") { list.adapter != null }
        assertFalse(observesDownloads(list.adapter!!))
        fragments.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()
        assertTrue(observesDownloads(list.adapter!!))
    }

    /** Adds the page to a new activity's content; its fragment manager. */
    private fun show(page: Fragment): FragmentManager {
        val fragments = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, page).commitNow()
        return fragments
    }

    /** Whether the list is one of the downloads' observers (it is left as it was). */
    private fun observesDownloads(list: RecyclerView.Adapter<*>): Boolean {
        val downloads = DownloadUtil.getSharedInstance()
        val count = downloads.countObservers()
        downloads.deleteObserver(list as Observer)
        return (downloads.countObservers() < count).also { if (it) downloads.addObserver(list) }
    }
}
