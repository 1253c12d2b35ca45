package com.obmemex.nowplayer.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obmemex.nowplayer.app.NowPlayerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The device registration page, which a rotation or the process's death brings back from its saved state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class DeviceRegisteredWebFragmentTest {
    @Test fun theRecreatedPagePostsTheSameForm() {
        val extras = Bundle().apply {
            putString("deviceID", "device-1")
            putString("PlayCase", "Live")
            putString("ChannelNo", "101")
        }
        val page = DeviceRegisteredWebFragment.newInstance(extras, null)
        page.onCreate(null)
        // the framework makes the page anew from its class name and arguments, as it does after a rotation
        val again = Fragment.instantiate(RuntimeEnvironment.getApplication(), DeviceRegisteredWebFragment::class.java.name, page.arguments) as DeviceRegisteredWebFragment
        again.onCreate(null)
        assertTrue(again.postData, again.postData.contains("&deviceID=device-1"))
        assertEquals(page.postData, again.postData)
    }
}
