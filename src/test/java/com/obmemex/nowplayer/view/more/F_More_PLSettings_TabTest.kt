package com.obmemex.nowplayer.view.more

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.run.AppHost
import com.obmemex.nowplayer.run.ShadowPhoneMediaDrm
import com.obmemex.nowplayer.view.root.A_Root2
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/** The tablet's match alert dialog: one tab a league, also after the user leaves the app and comes back to it; its back button closes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class F_More_PLSettings_TabTest {
    @Test fun eachLeagueHasOneTabAfterTheDialogStartsAgain() {
        val host = AppHost()
        try {
            host.signedIn()
            val root = host.top() as A_Root2
            val page = F_More_PLSettings_Tab()
            page.show(root.supportFragmentManager, "PL_Setting")
            host.settle()
            // the home key stops the app with the dialog; the user comes back to it (AppHost has no key for that: its activity's controller)
            val comeBack = {
                host.act("home")
                ReflectionHelpers.getField<List<ActivityController<*>>>(host, "controllers").last().restart().resume()
            }
            // the load that the dialog starts as it is shown finds no answer here; the one after coming back does
            comeBack()
            idleUntil { (page.dialog?.findViewById<TabLayout>(R.id.tabs)?.tabCount ?: 0) > 0 }
            val tabs = page.dialog!!.findViewById<TabLayout>(R.id.tabs)!!
            val leagues = tabs.tabCount
            // the teams' list is told of each reload that shows a league's teams
            var reloaded = false
            page.dialog!!.findViewById<RecyclerView>(R.id.rv_teams)!!.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() { reloaded = true }
            })
            comeBack()
            idleUntil("the dialog's reload") { reloaded || tabs.tabCount != leagues }
            assertEquals(leagues, tabs.tabCount)
        } finally {
            host.close()
        }
    }

    @Test fun theBackButtonClosesTheDialog() {
        val host = AppHost()
        try {
            host.signedIn()
            val root = host.top() as A_Root2
            val page = F_More_PLSettings_Tab()
            page.show(root.supportFragmentManager, "PL_Setting")
            host.settle()
            page.dialog!!.findViewById<View>(R.id.btn_back)!!.performClick()
            host.settle()
            assertNull(root.supportFragmentManager.findFragmentByTag("PL_Setting"))
        } finally {
            host.close()
        }
    }
}
