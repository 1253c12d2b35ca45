package com.obmemex.nowplayer.activity

import android.app.ProgressDialog
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.obmemex.nowid.NowIDLoginStatus
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.SettingLanguage
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The earlier app version's now ID settings: the TV account binding and its unbinding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class SettingNowIDActivityTest {
    @get:Rule val local = ServerRule()

    @Test fun aVerifiedUserWhoseUnbindFailsIsToldSo() {
        // the viewer, whose email is verified and whose TV account is bound, is signed in
        NowIDLoginStatus.getInstance().setSecureCookie(login("viewer@example.com", "viewer-pass-1"))
        val screen = Robolectric.buildActivity(SettingNowIDActivity::class.java).setup().get()
        idleUntil("the session's refresh") { screen.findViewById(R.id.bindingRL)!!.visibility == View.VISIBLE && NowIDLoginStatus.getInstance().isBinded }
        // the unbind request fails, as NowPlayerRequest reports it
        screen.nowplayerError("NowPlayerRequestTimeout")
        val failed = screen.findViewById(R.id.bindingFailedTextView) as TextView
        assertTrue(failed.isShown)
        assertEquals(SettingLanguage.getLocalizedString("setting.nowid.unbind.fail.message"), failed.text.toString())
    }

    @Test fun aFailedSessionRefreshClosesItsProgressDialog() {
        // the network has dropped when the screen opens and refreshes the session
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
        Robolectric.buildActivity(SettingNowIDActivity::class.java).setup()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        idleUntil("the progress dialog to close") { !progress.isShowing }
    }

    /** The session id (NOWSESSIONID) of the local server's login. */
    private fun login(user: String, password: String): String = (URL(local.server.url() + "/id.now.com/nowidform/login").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        outputStream.use { it.write("username=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray()) }
        inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject.get("NOWSESSIONID").asString }
    }
}
