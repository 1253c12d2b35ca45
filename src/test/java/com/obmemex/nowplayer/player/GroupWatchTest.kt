package com.obmemex.nowplayer.player

import android.Manifest
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.widget.FrameLayout
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import androidx.recyclerview.widget.RecyclerView
import com.norvofen.sdk.SyncListener
import com.norvofen.sdk.SyncSdk
import com.norvofen.sdk.data.SyncClient
import com.norvofen.sdk.data.SyncInfo
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import org.junit.Before
import org.junit.Ignore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Group watch: a session created on the server, the player fragment plays its channel and joins the video room and the sync group. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GroupWatchTest.App::class)
class GroupWatchTest {
    /** The app, with a binder for the Firebase Sessions service that it binds as it starts (Robolectric runs no service). */
    class App : NPXApplication() {
        override fun onCreate() {
            shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"),
                Messenger(Handler(Looper.getMainLooper())).binder)
            super.onCreate()
        }
    }

    class Host : BaseActivity() {
        override fun refreshUI(isLanguageChange: Boolean) {}
    }

    @get:Rule val local = ServerRule()

    @Before fun start() {
        val params = hashMapOf(
            "NMAFInitParam_OfflineMode" to "N",
            "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID",
            "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y",
        )
        assertEquals(0, await<Int> { done ->
            NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java), done::invoke)
        })
        NPXApplication.s_ready = true
    }

    @Ignore("F_MediaPlayerGroupWatch casts the controller's media player to VOPlayer, and NMAFMediaPlayerController plays " +
        "through the Bitmovin stand-in: the first sync answer ends in a ClassCastException in onPlaybackFromPosition")
    @Test fun aCreatedSessionPlaysItsChannelAndJoinsTheRoomAndTheSyncGroup() {
        assertNull(await<Throwable?> { done -> NMAFnowID.getSharedInstance().login("viewer@example.com", "viewer-pass-1") { done(it) } })
        val task = NMAFWidgetHelper.postRest(RuntimeEnvironment.getApplication(),
            F_MediaPlayerGroupWatch.CreateSessionInputModel("101"), F_MediaPlayerGroupWatch.CreateSessionOutputModel::class.java)
        idleUntil("the session") { task.isComplete }
        val session = task.result as F_MediaPlayerGroupWatch.CreateSessionOutputModel
        MediaPlayerHelper.checkoutData = await<Any> { done ->
            NPXCheckout.getSharedInstance().checkout(null, "101", NMAFBasicCheckout.ItemType.Live, null, object : NPXCheckout.CheckoutCallback {
                override fun onCheckoutComplete(data: NMAFBasicCheckout.NMAFCheckoutData) = done(data)
                override fun onCheckoutFailed(e: Throwable) = done(e)
            })
        } as NMAFBasicCheckout.NMAFCheckoutData

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val args = Bundle().apply {
            AppUtil.setBundleViaJson(this, "checkout_type", 1)
            AppUtil.setBundleViaJson(this, "checkout_channel", "101")
            putString("checkout_groupwatch_session", session.sessionId)
            putString("checkout_groupwatch_token", session.gwSession)
            putString("checkout_groupwatch_token2", session.gwSession2)
        }
        // the root activity the player runs over, as A_Root2 registers itself
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        NavigationHelper.setRootKey(host.hashCode())
        val fragment = F_MediaPlayerGroupWatch().apply { arguments = args }
        host.setContentView(FrameLayout(host).apply { id = android.R.id.content + 1 })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content + 1, fragment).commitNow()

        idleUntil("the channel playing") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
        val parties = host.findViewById<RecyclerView>(R.id.rv_groupwatch_parties)!!
        idleUntil("the local party in the room") { (parties.adapter?.itemCount ?: 0) > 0 }

        // a friend opens the same session and joins its sync group beside the player
        val joined = NMAFWidgetHelper.postRest(RuntimeEnvironment.getApplication(),
            F_MediaPlayerGroupWatch.GetSessionInputModel(session.sessionId), F_MediaPlayerGroupWatch.CreateSessionOutputModel::class.java)
        idleUntil("the session") { joined.isComplete }
        val friend = Friend()
        SyncSdk.SyncSdkBuilder().accessToken((joined.result as F_MediaPlayerGroupWatch.CreateSessionOutputModel).gwSession2)
            .name("friend").syncListener(friend).build(RuntimeEnvironment.getApplication()).startSync()
        idleUntil("both in the sync group") { friend.clients.size == 2 }
    }

    private class Friend : SyncListener {
        var clients: List<SyncClient> = emptyList()
        override fun onSetPlaybackRate(rate: Float) {}
        override fun onPlaybackFromPosition(position: Long) {}
        override fun onGetPlaybackRate(): Float = 1f
        override fun onGetPlayerPosition(): Long = 0
        override fun onSyncInfo(info: SyncInfo) {}
        override fun onClientList(list: List<SyncClient>) { clients = list }
        override fun onSyncDisconnected() {}
        override fun onSyncGroupSeek(sessionId: String?, seekTime: Long) {}
        override fun onSyncGroupPlay(sessionId: String) {}
        override fun onSyncGroupPause(sessionId: String) {}
    }
}
