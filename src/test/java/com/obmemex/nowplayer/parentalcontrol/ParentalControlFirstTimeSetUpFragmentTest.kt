/*
 * Checks what the parental control first-time form does when the document check it sends cannot
 * reach the server. Each test ticks the confirm box, presses submit, and points the networking at
 * a closed local port through a process-wide system property. The first test waits for the
 * failure: the progress dialog must be closed and the general error message shown. The second
 * holds the check back until the activity is recreated, then lets it finish; the old form must
 * show no error.
 */
package com.obmemex.nowplayer.parentalcontrol

import android.os.AsyncTask
import android.os.Looper
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.SettingLanguage
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import java.net.ServerSocket
import java.util.concurrent.Future
import localserver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The parental control's first setup form: the document check it sends to the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class ParentalControlFirstTimeSetUpFragmentTest {
    /**
     * The server address is a system property, which lasts for the whole process. Clearing it here
     * keeps the closed port out of later tests.
     */
    @After fun forgetServer() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
    }

    @Test fun aCheckThatCannotReachTheServerClosesTheProgressAndSaysSo() {
        // the server's address, where nothing listens any more: the request fails as with no network
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        val activity = Robolectric.buildActivity(ParentalControlFirstTimeActivity::class.java).setup().get()
        // The form is the fragment placed in android.R.id.content; the cast fails if the activity
        // shows something else there.
        val form = activity.supportFragmentManager.findFragmentById(android.R.id.content) as ParentalControlFirstTimeSetUpFragment
        form.confirmCheckBox.isChecked = true
        form.submitButton.performClick()
        // The failure arrives asynchronously, so the test idles until the dialog exists and shows,
        // and only then checks the progress dialog.
        idleUntil("the error message") { form.errorAlertDialog?.isShowing == true }
        assertFalse(form.verifyProgressDialog.isShowing)
        assertEquals(SettingLanguage.getLocalizedString("error.alert.general.error.message"), shadowOf(form.errorAlertDialog).message.toString())
    }

    @Test fun aCheckAnsweredAfterThePhoneWasTurnedIsDroppedQuietly() {
        // ServerSocket(0) binds a free port and use closes it at once, so any connection there is
        // refused.
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        val controller = Robolectric.buildActivity(ParentalControlFirstTimeActivity::class.java).setup()
        val form = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as ParentalControlFirstTimeSetUpFragment
        form.confirmCheckBox.isChecked = true
        val held = mutableListOf<Runnable>()
        // The override captures the check's runnable instead of running it, so the request stays
        // held while the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor { held += it }
        form.submitButton.performClick()
        // The default executor is restored before the recreate, so the new activity's own tasks
        // run normally.
        ShadowPausedAsyncTask.reset()
        // the phone is turned while the check is on its way, and then its answer comes
        controller.recreate()
        // The held runnables now run on the real pool, after the old form is gone.
        held.forEach { AsyncTask.THREAD_POOL_EXECUTOR.execute(it) }
        // The held items are cast to Future so their isDone can be checked. The isNotEmpty guard
        // matters because all over an empty list is true.
        idleUntil("the answer") { held.isNotEmpty() && held.all { (it as Future<*>).isDone } }
        // Any result posted back to the main thread runs here, before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // This is the fragment from before the recreate, so a null dialog means the late answer
        // showed nothing on it.
        assertNull(form.errorAlertDialog)
    }
}
