package com.valnolio.inthegametv.integration

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valnolio.inthegametv.ITGOverlayView
import com.valnolio.inthegametv.di.UseCaseModule
import com.valnolio.inthegametv.network.ITGEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * What the host app places where its player view was: it takes the player view into the
 * overlay's videoContainer, loads the channel and lets the overlay follow the player.
 */
class ITGPlaybackComponent(context: Context) : FrameLayout(context) {

    var itgOverlayView: ITGOverlayView? = ITGOverlayView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * environment: the ITG backend given by the host; userId: the viewer.
     */
    fun start(environment: ITGEnvironment, channelSlug: String, userId: String, adapter: ITGBasePlayerAdapter<*>) {
        UseCaseModule.init(environment, userId, context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))
        val overlay = itgOverlayView ?: return
        adapter.videoView?.let { videoView ->
            (videoView.parent as? ViewGroup)?.removeView(videoView)
            overlay.videoContainer.addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        overlay.attach(adapter)
        scope.launch { UseCaseModule.channelRepository?.loadChannel(channelSlug) }
    }

    override fun removeAllViews() {
        itgOverlayView?.release()
        itgOverlayView = null
        super.removeAllViews()
    }

    companion object {
        private const val PREFERENCES = "itg"
    }
}
