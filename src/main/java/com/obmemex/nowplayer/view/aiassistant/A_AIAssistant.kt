/*
 * Shows an AI assistant screen: a Compose view embeds F_AIAssistant with the URL from the
 * launching intent. Meanwhile a background coroutine restarts the control proxy and ties it to the
 * activity lifecycle. The window is flagged secure from onCreate until onDestroy, and onResume and
 * onPause forward to the proxy's resume and pause. Back presses stop a running proxy instead of
 * leaving. The proxy's terminate handler and the error alert both call onBackPressed, which leaves
 * once controlProxy is null.
 */
package com.obmemex.nowplayer.view.aiassistant

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.ComposeView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.FragmentContainer
import com.obmemex.nowplayer.composeUI.TopAppBarGeneral
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.player.ControlProxyManager
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.F_AIAssistant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class A_AIAssistant: BaseActivity() {

    /**
     * Set in onCreate from the "key_url" extra. Because of toString(), a missing extra becomes the
     * text "null" rather than null.
     */
    var url: String = ""
    private val controlProxyManager = ControlProxyManager()
    private var proxyJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val composeView = ComposeView(this)
        composeView.setContent {
            MaterialTheme(
                colors = npxColor,
                typography = npxTypography,
            ) {
                AIAssistantScreen()
            }
        }
        setContentView(composeView)

        // AIAssistantScreen reads url when it builds the fragment.
        url = intent.getStringExtra("key_url").toString()

        // Runs on the IO dispatcher so the one-second polling loop never blocks the main thread.
        // The job is kept so onDestroy can cancel a wait still in progress.
        proxyJob = CoroutineScope(Dispatchers.IO).launch {
            controlProxyManager.stopControlProxy()
            // Wait until the previous proxy has shut down before starting a new one
            while (controlProxyManager.isProxyAlive) delay(1000)
            // The callback hops to the main dispatcher before showing a dialog. A null or non-zero
            // responseCode shows the concurrent-use alert, and its button routes through
            // onBackPressed.
            controlProxyManager.startControlProxy(MediaPlayerHelper.checkoutData) { isDetached, isControlledByMedia, responseCode ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (responseCode == null || responseCode != 0) {
                        DialogHelper.showAlert(this@A_AIAssistant,
                            getString(R.string.alert_err_concurrent_ai_t),
                            getString(R.string.alert_err_concurrent_ai_c),
                            { _, _ -> onBackPressed() })
                    }
                }
            }
            // Assigned only after startControlProxy returns. Bound to the main looper, so
            // onBackPressed runs on the UI thread.
            controlProxyManager.proxyTerminateHandler = (object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    onBackPressed()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops a coroutine still polling isProxyAlive; only then is the manager
        // released.
        proxyJob?.cancel()
        controlProxyManager.release()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        controlProxyManager.resumeControlProxy()
    }

    override fun onPause() {
        super.onPause()
        controlProxyManager.pauseControlProxy()
    }

    override fun onBackPressed() {
        // The first press with a live proxy only stops it, so leaving needs controlProxy to be
        // null.
        if (controlProxyManager.controlProxy == null) super.onBackPressed()
        else controlProxyManager.stopControlProxy()
    }

    /**
     * Intentionally empty, so the base class's UI refresh requests do nothing here.
     */
    override fun refreshUI(isConfigChanged: Boolean) { }


    @Composable
    fun AIAssistantTopBar(titleString: String = "") {
        // Close calls finish() directly, bypassing the proxy stop in onBackPressed. onDestroy
        // still releases the manager.
        TopAppBarGeneral(
            actions = { TextButton(onClick = { finish() }) { Text("Close") } },
            title = titleString
        )
    }

    @Composable
    fun AIAssistantScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The commit lambda adds a new F_AIAssistant built from url, with false as its last
            // argument.
            FragmentContainer(
                modifier = Modifier
                    .fillMaxSize()
                    .layoutId("container"),
                fragmentManager = supportFragmentManager,
                commit = { containerId ->
                    add(containerId, F_AIAssistant.newInstance(F_AIAssistant(), url, false))
                }
            )
        }
    }

}
