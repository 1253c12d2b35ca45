/*
 * Robolectric test of LandingAdapter at a 1280x800 dp xhdpi screen, given a banner category with
 * no items and a resume category with one title. Tablet mode is forced through AppUtil's private
 * static sTablet, and the value it held before is put back in finally. Row 0 and then row 1 are
 * built before the banner row is searched for the resume title.
 */
package com.obmemex.nowplayer.helper.lv_adapter

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLandingDataCat
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLandingDataData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The list landing on a tablet: Continue Watching shows inside the banner row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h800dp-xhdpi")
class LandingAdapterTest {
    @Test fun onATabletTheResumeCellShowsInTheBannerRow() {
        val cats = arrayOf(
            NPXGetLandingDataCat().apply { type = "banner"; data = arrayOf() },
            NPXGetLandingDataCat().apply { type = "resume"; data = arrayOf(NPXGetLandingDataData().apply { title = "The Long Voyage"; productId = "VOD0001" }) })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = LandingAdapter(activity, cats, null)
        val list = FrameLayout(activity)
        // AppUtil keeps its first answer for the whole JVM, so the tablet is set here and the answer put back after
        val tablet = AppUtil::class.java.getDeclaredField("sTablet").apply { isAccessible = true }
        // The earlier value, which may be null, is kept so that later tests see AppUtil as it was.
        val was = tablet.get(null)
        tablet.set(null, true)
        try {
            val bannerRow = adapter.getView(0, null, list)
            // Row 1 is built after row 0, but the check reads row 0's view, so the resume title
            // has to reach a view already handed out.
            adapter.getView(1, null, list)
            // The safe calls turn a missing resume title view into a null and a plain assertion
            // failure, not a NullPointerException.
            assertEquals("The Long Voyage", bannerRow.findViewById<TextView>(R.id.tv_resume_title)?.text?.toString())
        } finally {
            tablet.set(null, was)
        }
    }
}
