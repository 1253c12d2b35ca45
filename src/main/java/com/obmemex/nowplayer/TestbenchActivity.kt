/*
 * Sets up the media player layout as a test screen and loads the EPG channel list into the shared
 * UserHelper when the activity is created. It hides the right and bottom player panels. It parks
 * the right overlay off screen and hidden. It serves as the channel list view's callback, so the
 * list's close button slides that overlay back out and empties it. The binding is created in
 * onCreate, and the close callback depends on it.
 */
package com.obmemex.nowplayer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.view.View
import com.obmemex.nowplayer.databinding.FMediaplayerBinding
import com.obmemex.nowplayer.databinding.VMediaplayerChannelListBinding
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.player.MediaPlayerChannelListView
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog

class TestbenchActivity : Activity(), MediaPlayerChannelListView.MediaPlayerChannelListViewCallback {

    /**
     * Assigned in onCreate before the layout is shown, so callbacks arriving later can read it.
     */
    lateinit var binding: FMediaplayerBinding
    var channelListViewBinding: VMediaplayerChannelListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FMediaplayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.clPlayerRight.visibility = View.GONE
        binding.clPlayerBottom.visibility = View.GONE

        // The overlay is not measured yet in onCreate, so its declared layout width is used as the
        // starting offset.
        binding.flRightOverlay.apply {
            // Initialize out of view to right
            translationX = layoutParams.width.toFloat()
            // Hide it
            visibility = View.GONE
        }

        // The request is asynchronous. On success, the shared channel array is replaced with the
        // map's values in the map's iteration order, and the keys are dropped.
        NPXCatalog.getSharedInstance().epgChannelList(object :
            NPXCatalog.NPXCatalogCallback<DataModels.NPXEpgChannelListDataModel> {
            override fun onRequestSuccessful(dataModel: DataModels.NPXEpgChannelListDataModel?) {
                UserHelper.getInstance().aryChannels = dataModel!!.channel
                    .map { it.value as DataModels.NPXEpgChannelListChannelModel }
                    .toTypedArray()
            }

            override fun onRequestFailed(statusCode: Int, dataModel: DataModels.NPXEpgChannelListDataModel?) {

            }
        })
    }

    override fun mediaPlayerChannelListCloseButtonClick() {
        // Animates from the current offset to the overlay's measured width over 500 ms, which
        // moves it fully past the right edge.
        val slideOut = binding.flRightOverlay.run {
            ObjectAnimator
                .ofFloat(binding.flRightOverlay, "translationX", width.toFloat())
                .apply { duration = 500; start() }
        }

        // The listener is attached after start(), which still works because the end event fires on
        // a later frame.
        slideOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Hide the overlay and drop its content once it has slid out
                binding.flRightOverlay.run {
                    visibility = View.GONE
                    removeAllViews()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    override fun mediaPlayerChannelListSwitchToChannel(channelId: Int) {
        TODO("Not yet implemented")
    }

    override fun mediaPlayerChannelListSwitchToVodProduct(
        product: DataModels.NPXGetVodProductDetailU3DataModel,
        series: DataModels.NPXGetVodSeriesDetailDataModel?
    ) {
        TODO("Not yet implemented")
    }

    override fun mediaPlayerTimelineJumpToTime(seconds: Int) {
        TODO("Not yet implemented")
    }

}
