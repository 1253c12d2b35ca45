/*
 * Hosts the full-screen media player. It picks a start fragment from the launching intent and
 * swaps fragments into R.id.container. It forwards resume, pause and stop events to the shared
 * player held by MediaPlayerHelper. As an Observer, it reacts to expiry messages: it finishes at
 * once, or, while paused, sets isWillShowExpiryDialog so that onResume finishes instead.
 * Picture-in-picture exits can set mBackstackLost, which makes finish() close the task and bring
 * the home activity to the front.
 */
package com.obmemex.nowplayer.player

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.app.PictureInPictureParams
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.mediarouter.app.MediaRouteButton
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.A_Offline
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.BaseFragment
import java.util.Observable
import java.util.Observer

class A_MediaPlayer : BaseActivity(), Observer, ActivityTaskChangeCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When dontLoad is set, no layout or fragment is created; onStart, onResume and update
        // return early on the same flag.
        if (dontLoad) return

        setContentView(R.layout.a_player)
        // first launch of player, from activity init
        if (intent != null) {
            val pageTag = intent.getStringExtra("page_tag")
            // A missing or empty page_tag falls back to the F_MediaPlayer simple name, and the
            // currently playing data is passed as arguments.
            val startDestination = if (TextUtils.isEmpty(pageTag)) F_MediaPlayer::class.simpleName else pageTag
            showFragment(startDestination, MediaPlayerHelper.getPlayingData(), false)
        } else {
            // With saved state, the FragmentManager restores the earlier fragments itself, so
            // adding one here would duplicate them.
            if (savedInstanceState == null) {
                showFragment(F_MediaPlayer::class.simpleName, null, false)
            }
        }
    }

    /**
     * Reuses a fragment already registered under pageTag if one exists; addToBackStack is not
     * read, and every replace is committed without a back-stack entry.
     */
    fun showFragment(pageTag: String?, args: Bundle?, addToBackStack: Boolean) {
        val fragmentManager: FragmentManager = this.supportFragmentManager
        var currentFragment = fragmentManager.findFragmentByTag(pageTag)
        // The playerKOL tag shows no fragment: every fragment is removed, and only after that
        // transaction commits is A_KolWatchParty launched with args, or an empty Bundle.
        if (pageTag == "playerKOL") {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            for (fragment in fragmentManager.fragments) {
                transaction.remove(fragment)
            }
            transaction.runOnCommit {
                kolLauncher.launch(
                    Intent(this@A_MediaPlayer, A_KolWatchParty::class.java).putExtras(args ?: Bundle())
                )
            }.commit()
            return
        }

        // Any tag without a matching fragment gets a new F_MediaPlayer; e.g. a tag "x" shows the
        // player registered under "x".
        if (currentFragment == null) {
            currentFragment = F_MediaPlayer()
        }

        // Recorded so that onBackPressed can find the visible fragment by tag.
        currentFrag = pageTag
        if (args != null)
            currentFragment.arguments = args
        fragmentManager.beginTransaction()
            .replace(R.id.container, currentFragment, pageTag)
            .commit()
    }
    fun getMediaRouterBtn(): MediaRouteButton {
        return this.findViewById<View>(R.id.real_mediabtn) as MediaRouteButton
    }
    fun mediaRouterBtnClick() {
        // The GTM event is logged only when a cast session is already connected; the click runs
        // either way and opens the button's media route dialog.
        val btn: MediaRouteButton? = getMediaRouterBtn()
        btn?.apply { if (ChromecastHelper.getInstance().isCastConnected()) { LoggingHelper.gtmLogEvent("casting_select_cast_device_page"); }; performClick() }
    }

    override fun onStart() {
        super.onStart()
        if (dontLoad) return

        // Registered on the application-wide LocalBroadcastManager and unregistered in onStop, so
        // the receiver is active only between start and stop.
        val filter = IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER")
        LocalBroadcastManager.getInstance(NPXApplication.getInstance())
            .registerReceiver(taskChangeReceiver, filter)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onResume() {
        super.onResume()
        if (dontLoad) return

        // An expiry arrived while paused (see update), so the activity finishes with RESULT_OK
        // instead of resuming playback.
        if (isWillShowExpiryDialog) {
            setResult(RESULT_OK)
            finish()
            return
        }
        MediaPlayerHelper.getInstance().forceTriggerExpiryRunnables()
        MediaPlayerHelper.getPlayer()?.let { mediaPlayer ->
            mediaPlayer.onActivityResumed(this@A_MediaPlayer)
            MediaPlayerHelper.getInstance().stopBackgroundCount()
        }
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the video stays visible after onPause, so the pause handling moves
        // to onStop.
        if (isInPIPMode()) return

        MediaPlayerHelper.getPlayer()?.let { mediaPlayer ->
            mediaPlayer.onActivityPaused(this@A_MediaPlayer)
            if (MediaPlayerHelper.isContentReady) {
                MediaPlayerHelper.getInstance().startSessionExpiryCount(false)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        NavigationHelper.hideProgress(this)
        // Mirrors onPause for picture-in-picture: the player is paused when the window is really
        // hidden. The expiry count starts only once content is ready.
        if (isInPIPMode()) {
            MediaPlayerHelper.getPlayer()?.let { mediaPlayer ->
                mediaPlayer.onActivityPaused(this)
                if (MediaPlayerHelper.isContentReady) {
                    MediaPlayerHelper.getInstance().startSessionExpiryCount(false)
                }
            }
        }

        LocalBroadcastManager.getInstance(NPXApplication.getInstance())
            .unregisterReceiver(taskChangeReceiver)
    }

    override fun onDestroy() {
        // stopPlayer runs only when the activity is finishing, so a recreation on configuration
        // change keeps the player alive.
        MediaPlayerHelper.getPlayer()?.let {
            MediaPlayerHelper.getInstance().deleteObserver(this)
            // leaving the player page stops its player (and ends its stream token)
            if (isFinishing) MediaPlayerHelper.getInstance().stopPlayer(this, false)
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The back press goes to the current fragment first; the activity handles it only when the
        // fragment returns false or none is found.
        var isProcessed = false
        if (!TextUtils.isEmpty(currentFrag)) {
            val currentFragment = supportFragmentManager?.findFragmentByTag(currentFrag) as BaseFragment?
            if (currentFragment != null) {
                isProcessed = currentFragment.onBackPressed()
            }
        }
        if (!isProcessed) {
            super.onBackPressed()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (dontLoad) return

        if (arg != null && arg is String) {
            // Both expiry messages match case-insensitively and lead to the same handling.
            if ("PLAYER_EXPIRY_FOREGROUND".equals(arg, ignoreCase = true) ||
                "PLAYER_EXPIRY_BACKGROUND".equals(arg, ignoreCase = true)) {
                // if paused, handle the expiry on resume
                if (!isPaused) {
                    setResult(RESULT_OK)
                    finish()
                    return
                }
                isWillShowExpiryDialog = true
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Pressing home moves playback into a picture-in-picture window, but only when the player
        // fragment allows mini mode and a player exists.
        if (isNormalPlayerPresenting()) {
            val fragment = getMediaPlayerFragment()
            if (fragment != null && fragment.isMiniAvailable()) {
                enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            }
        }
    }

    /**
     * Set when a picture-in-picture window returns to full screen; finish() then closes the task
     * and brings the home activity to the front.
     */
    private var mBackstackLost = false

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        if (!isInPictureInPictureMode) {
            // Leaving picture-in-picture while only CREATED means the window was dismissed, not
            // expanded, so the whole task is removed.
            if (lifecycle.currentState == Lifecycle.State.CREATED) {
                if (isNormalPlayerPresenting())
                    finishAndRemoveTask()
            } else if (lifecycle.currentState == Lifecycle.State.STARTED) {
                if (isNormalPlayerPresenting()) {
                    mBackstackLost = true
                }
            }
            // On Android Q, expansion can report the RESUMED state, so that case also sets the
            // flag.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (isNormalPlayerPresenting())
                    mBackstackLost = true
            }
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    /**
     * Returns the first F_MediaPlayer among the added fragments, or null if none is present.
     */
    private fun getMediaPlayerFragment(): F_MediaPlayer? {
        val fragmentManager: FragmentManager = this.supportFragmentManager
        // Get the list of all fragments
        val fragments: MutableList<Fragment> = fragmentManager.fragments
        fragments.forEach {
            if (it is F_MediaPlayer)
                return it
        }
        return null
    }

    private fun isNormalPlayerPresenting(): Boolean {
        val fragment = getMediaPlayerFragment()
        return fragment != null && fragment.isMiniAvailable() && MediaPlayerHelper.getPlayer() != null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onActivityTaskChanged(context: Context?, action: Int, data: Bundle?) {
        // -1 and 1 are ignored, 2 and 3 close the whole task, 6 hides the status and navigation
        // bars in sticky immersive mode, and any other action is passed to BaseActivity.
        when (action) {
            -1, 1 -> {
                // nothing to do for these actions
            }
            2, 3 -> {
                finishAndRemoveTask()
            }
            6 -> {
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.window.decorView.apply {
                    systemUiVisibility = (windowSystemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
            }
            else -> {
                super.onActivityTaskChanged(context, action, data)
            }
        }
    }

    override fun refreshUI(isConfigChanged: Boolean) {

    }

    /**
     * update and onResume also call finish(), so an expiry after a picture-in-picture expansion
     * returns to the home activity too.
     */
    override fun finish() {
        // if back stack lost, go back to home
        if (mBackstackLost) {
            finishAndRemoveTask()
            // The home target is A_Offline when the root activity is A_Offline, and A_Root2
            // otherwise; REORDER_TO_FRONT brings an existing instance forward instead of stacking
            // a new one.
            val intentHome = Intent(this@A_MediaPlayer, if (NavigationHelper.getRootActivity() is A_Offline) A_Offline::class.java else A_Root2::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intentHome)
        }
         else {
            super.finish()
        }
    }

    /**
     * Created in a property initializer, so it is registered while the activity is constructed,
     * before onCreate, as the activity result API requires.
     */
    private val kolLauncher = registerContract(ActivityResultContracts.StartActivityForResult()) {
        // Only a result that carries checkout_channel leads to a checkout; otherwise the callback
        // does nothing.
        it.data?.getStringExtra("checkout_channel")?.let {
            val userToken = pref.getPassword(NowIDClient.getInstance().getNowId())
            // The checkout uses the stored password for the current NowID as its user token. When
            // the callback returns a Bundle, the channel's data is added to it and the player
            // fragment is shown with it.
            MediaPlayerHelper.checkoutData(this, null, it, null, 1, userToken, null, false) { _, _, obj ->
                (obj as? Bundle)?.let { bundle ->
                    val data = UserHelper.getInstance().getSimpleChannelData(it)
                    AppUtil.setBundleViaJson(bundle, "checkout_channel", data)
                    showFragment(F_MediaPlayer::class.simpleName, bundle, false)
                }
            }
        }
    }
}
