package com.obmemex.nowplayer.view.share

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.ImageView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuItemModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A landing banner page on a tablet leaves its image room between the side paddings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h800dp-xhdpi")
class NPXSliderViewTest {
    @Test fun aTabletBannerImageHasRoomBetweenItsPaddings() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // AppUtil keeps its first tablet answer and the screen width for the whole JVM, so both are set here and put back after
        val tablet = AppUtil::class.java.getDeclaredField("sTablet").apply { isAccessible = true }
        val was = tablet.get(null)
        val wasWidth = AppUtil.W_DEVICE
        tablet.set(null, true)
        AppUtil.W_DEVICE = 2560
        try {
            val page = NPXSliderView(activity).setData(NPXContentWiseHomeMenuItemModel()).view
            page.measure(View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            page.layout(0, 0, 2560, 600)
            val image = page.findViewById<ImageView>(R.id.iv_banner)!!
            val room = image.width - image.paddingLeft - image.paddingRight
            assertTrue("the image has $room px between its paddings", room > 0)
        } finally {
            tablet.set(null, was)
            AppUtil.W_DEVICE = wasWidth
        }
    }
}
