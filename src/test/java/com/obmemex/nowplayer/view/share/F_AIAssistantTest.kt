package com.obmemex.nowplayer.view.share

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The AI assistant page's script bridge: its go-back action. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class F_AIAssistantTest {
    @Test fun goBackFromThePageScriptRunsOnTheUiThread() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the page script calls in on the WebView's bridge thread, not the UI thread
        val bridge = Thread { F_AIAssistant.AIAssistantInterface(activity, null).customWebToAppDataWithJson("""{"action":"goBackPage"}""") }
        bridge.start()
        bridge.join()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
