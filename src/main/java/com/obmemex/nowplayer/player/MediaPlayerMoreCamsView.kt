/*
 * Shows a tappable camera map over the player and switches channel when a region on the map is
 * tapped. setup stores the current channel, binding and a weakly held callback, wires the click
 * and touch handlers, loads the map image and sets region margins for the current group. It then
 * asks APIManager for the live channel list, and when that answers it makes regions for unlisted
 * channels unclickable. Each tap picks a target channel, re-lays out the regions, notifies the
 * callback and reloads the image only if the channel changed, then stores it as the current
 * channel. setup must run before any tap, because channel and binding are lateinit.
 */
package com.obmemex.nowplayer.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.databinding.VMediaplayerMoreCamsBinding
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import java.lang.ref.WeakReference

class MediaPlayerMoreCamsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Holds the channel id as a decimal string. Every tap parses it with toInt, so a non-numeric
     * value passed to setup throws at the first parse there.
     */
    lateinit var channel: String
    lateinit var binding: VMediaplayerMoreCamsBinding
    /**
     * Held weakly so this view does not keep the host alive. Calls made through get() are skipped
     * once the host is collected.
     */
    lateinit var callback: WeakReference<MediaPlayerMoreCamsViewCallback>
    private var onClickListener: OnClickListener? = null
    lateinit var gestureDetector: GestureDetector
    /**
     * Stays null until the API answers. While it is null, isAvailableChannel returns false and
     * handleMainClick sees an empty list, so a main-region tap keeps the current channel.
     */
    var availableChannels: Set<Int>? = null
    /**
     * Fallback set used when the response or its list is missing. It has no 200, so with this
     * fallback disableClickArea also turns off vCh200.
     */
    private val allChannels = setOf(2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008)
    /**
     * Order matters: handleMainClick steps through these lists in list order.
     */
    private val yyChannels = listOf(2001, 2002, 2003)
    private val bbChannels = listOf(2004, 2005)

    fun setup(apiManager: APIManager, channel: String, binding: VMediaplayerMoreCamsBinding, callback: MediaPlayerMoreCamsViewCallback) {
        Log.i(javaClass.simpleName, "Setup")

        this.channel = channel
        this.binding = binding
        this.callback = WeakReference(callback)

        // Parsed once here for the initial image and the initial region layout.
        val intChannel = channel.toInt()
        binding.ivMediaplayerChannelsTopBarClose.setOnClickListener {
            this@MediaPlayerMoreCamsView.callback.get()?.mediaPlayerMoreCamsCloseButtonClick()
            LoggingHelper.pixelLog("PandaCloseMapClick", pixelLogDataForPanda)
        }
        // Consumes gestures so touches on the container do not reach the player underneath
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }
        })
        // Returns true whatever the detector decides, so every touch on clContainer is consumed
        // here.
        binding.clContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
        ImageLoadUtils.loadImage(context, binding.ivMain, getImageUrl(intChannel))
        // The listener must exist before the assignments below, or every view would get null.
        setupOnClickListener()
        binding.vYyMain.setOnClickListener(onClickListener)
        binding.vYy1.setOnClickListener(onClickListener)
        binding.vYy2.setOnClickListener(onClickListener)
        binding.vYy3.setOnClickListener(onClickListener)
        binding.vBbMain.setOnClickListener(onClickListener)
        binding.vBb1.setOnClickListener(onClickListener)
        binding.vBb2.setOnClickListener(onClickListener)
        binding.vLl.setOnClickListener(onClickListener)
        binding.vCh200.setOnClickListener(onClickListener)
        binding.vKk.setOnClickListener(onClickListener)
        binding.vAa.setOnClickListener(onClickListener)
        // Places the sub-regions for the group the starting channel belongs to, before any tap.
        setClickArea(intChannel)
        // The answer arrives later, so taps made before it treat every channel as unavailable.
        apiManager.getPandaLiveChannel(object : M_APICallback<DataModels.NPXGetPandaLiveChannelOutputModel> {
            override fun completion(isOffline: Boolean, isFail: Boolean, response: DataModels.NPXGetPandaLiveChannelOutputModel?) {
                if (isFail || isOffline) {
                    availableChannels = allChannels
                }
                // Takes the ids from the first data entry's list. For example, ids "2001" and
                // "2004" give {2001, 2004}. A null response, first entry or list gives
                // allChannels, and an id that is not numeric throws in toInt.
                availableChannels = if (response != null && response.data.getOrNull(0) != null) {
                    response.data[0]?.list?.map {
                        it.id.toInt()
                    }?.toSet() ?: allChannels
                } else {
                    allChannels
                }
                // Runs only after availableChannels has been set, so the clickable flags reflect
                // the server list.
                disableClickArea()
            }
        })
    }

    /**
     * Builds the single shared listener that every map region uses, resolving the target channel
     * from the tapped view's id.
     */
    private fun setupOnClickListener() {
        onClickListener = OnClickListener { v ->
            var newChannel = channel.toInt()
            when (v.id) {
                R.id.v_yy_main -> {
                    // A main-region tap cycles within the group rather than jumping to a fixed
                    // channel.
                    newChannel = handleMainClick(newChannel, yyChannels)
                    LoggingHelper.pixelLog("PandaMapClickA1", pixelLogDataForPanda)
                }

                R.id.v_yy1 -> {
                    newChannel = 2001
                    LoggingHelper.pixelLog("PandaMapClickA11", pixelLogDataForPanda)
                }

                R.id.v_yy2 -> {
                    newChannel = 2002
                    LoggingHelper.pixelLog("PandaMapClickA12", pixelLogDataForPanda)
                }

                R.id.v_yy3 -> {
                    newChannel = 2003
                    LoggingHelper.pixelLog("PandaMapClickA13", pixelLogDataForPanda)
                }

                R.id.v_bb_main -> {
                    newChannel = handleMainClick(newChannel, bbChannels)
                    LoggingHelper.pixelLog("PandaMapClickB1", pixelLogDataForPanda)
                }

                R.id.v_bb1 -> {
                    newChannel = 2004
                    LoggingHelper.pixelLog("PandaMapClickB11", pixelLogDataForPanda)
                }

                R.id.v_bb2 -> {
                    newChannel = 2005
                    LoggingHelper.pixelLog("PandaMapClickB12", pixelLogDataForPanda)
                }

                R.id.v_ll -> {
                    newChannel = 2006
                    LoggingHelper.pixelLog("PandaMapClickC1", pixelLogDataForPanda)
                }

                R.id.v_kk -> {
                    newChannel = 2007
                    LoggingHelper.pixelLog("PandaMapClickB2", pixelLogDataForPanda)
                }

                R.id.v_aa -> {
                    newChannel = 2008
                    LoggingHelper.pixelLog("PandaMapClickC2", pixelLogDataForPanda)
                }

                R.id.v_ch200 -> {
                    // 200 is outside allChannels; getImageUrl maps it to the ch200 image through
                    // its else branch.
                    newChannel = 200
                    LoggingHelper.pixelLog("PandaMapClickA2", pixelLogDataForPanda)
                }
            }
            // Re-lays out the regions even when the channel did not change.
            setClickArea(newChannel)
                // The switch callback, the log and the image reload happen only when the target
                // differs from the stored channel.
                if (channel.toInt() != newChannel) {
                    callback.get()?.mediaPlayerMoreCamsSwitchToChannel(newChannel)
                    // pixelLogDataForPanda still reads the old channel here, because channel is
                    // updated only after this block.
                    LoggingHelper.pixelLog("PandaSwitchChannel", pixelLogDataForPanda.also {
                        it?.putString("fromChannel", channel)
                        it?.putString("toChannel", newChannel.toString())
                    })
                ImageLoadUtils.loadImage(context, binding!!.ivMain, getImageUrl(newChannel))
            }
            // Stored last so that the comparison and logging above see the previous value.
            channel = newChannel.toString()
        }
    }

    /**
     * Returns false while availableChannels is null.
     */
    private fun isAvailableChannel(channel: Int): Boolean {
        return availableChannels?.contains(channel) ?: false
    }

    /**
     * Only ever sets isClickable to false and never restores it. Calling it again with a larger
     * set does not re-enable regions.
     */
    private fun disableClickArea() {
        if (!isAvailableChannel(2001)) {
            binding!!.vYy1.isClickable = false
        }
        if (!isAvailableChannel(2002)) {
            binding!!.vYy2.isClickable = false
        }
        if (!isAvailableChannel(2003)) {
            binding!!.vYy3.isClickable = false
        }
        if (!isAvailableChannel(2004)) {
            binding!!.vBb1.isClickable = false
        }
        if (!isAvailableChannel(2005)) {
            binding!!.vBb2.isClickable = false
        }
        if (!isAvailableChannel(2006)) {
            binding!!.vLl.isClickable = false
        }
        if (!isAvailableChannel(2007)) {
            binding!!.vKk.isClickable = false
        }
        if (!isAvailableChannel(2008)) {
            binding!!.vAa.isClickable = false
        }
        if (!isAvailableChannel(200)) {
            binding!!.vCh200.isClickable = false
        }
        // A main region stays clickable if any of its sub-regions is. For example, if only 2002 is
        // available, vYyMain stays clickable and vBbMain does not.
        binding!!.vYyMain.isClickable =
            (binding!!.vYy1.isClickable || binding!!.vYy2.isClickable ||
                    binding!!.vYy3.isClickable)
        binding!!.vBbMain.isClickable = (binding!!.vBb1.isClickable || binding!!.vBb2.isClickable)
    }

    // Cycles to the next available channel of the group, wrapping around to the first
    private fun handleMainClick(currentChannel: Int, channels: List<Int>): Int {
        // Keeps the group's order. For example, with yy channels {2001, 2003} available and
        // current 2001, the index is 0 and the result is 2003. With current 2003 the index is 1,
        // and 2 is not less than 2, so it wraps to 2001.
        val availableChannelsList = channels.filter { it in availableChannels.orEmpty() }

        // A current channel outside the list gives -1, so the result is the first available entry;
        // for example, 2004 maps to 2001 in the yy group.
        val currentIndex = availableChannelsList.indexOf(currentChannel)

        return if (currentIndex + 1 < availableChannelsList.size) {
            availableChannelsList[currentIndex + 1]
        } else {
            // An empty list returns the current channel unchanged.
            availableChannelsList.firstOrNull() ?: currentChannel
        }
    }

    /**
     * Joins the base, a language segment and a per-channel image name. For example, 2004 on an
     * English locale gives imageUrlBase + langEN + bb1. Any channel other than 2001 to 2008 gets
     * ch200.
     */
    private fun getImageUrl(channel: Int): String {
        val base = imageUrlBase
        val suffix = when (channel) {
            2001 -> yy1
            2002 -> yy2
            2003 -> yy3
            2004 -> bb1
            2005 -> bb2
            2006 -> ll
            2007 -> kk
            2008 -> aa
            else -> ch200
        }
        return base + if (LanguageUtil.isEnglish()) {
            langEN
        } else {
            langZH
        } + suffix
    }

    /**
     * Chooses margins for the device class: phone, wide tablet, or the other tablet ("330")
     * variant. The group holding the channel gets its "set" positions and the other group its
     * "reset" positions. Any other channel resets both groups.
     */
    private fun setClickArea(channel: Int) {
        when (channel) {
            2001, 2002, 2003 -> if (AppUtil.isTablet()) {
                if (AppUtil.isWideTablet()) {
                    setYYClickAreaTab()
                    resetBBClickAreaTab()
                } else {
                    setYYClickAreaTab330()
                    resetBBClickAreaTab330()
                }
            } else {
                setYYClickArea()
                resetBBClickArea()
            }
            2004, 2005 -> if (AppUtil.isTablet()) {
                if (AppUtil.isWideTablet()) {
                    setBBClickAreaTab()
                    resetYYClickAreaTab()
                } else {
                    setBBClickAreaTab330()
                    resetYYClickAreaTab330()
                }
            } else {
                setBBClickArea()
                resetYYClickArea()
            }
            else -> if (AppUtil.isTablet()) {
                if (AppUtil.isWideTablet()) {
                    resetYYClickAreaTab()
                    resetBBClickAreaTab()
                } else {
                    resetYYClickAreaTab330()
                    resetBBClickAreaTab330()
                }
            } else {
                resetYYClickArea()
                resetBBClickArea()
            }
        }
    }

    /**
     * Margins are in dp and converted to pixels with the display density. For example, 30 dp at
     * density 2.0 gives 60 px. Assigning layoutParams back makes the view lay out again.
     */
    private fun setYYClickArea() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (30 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (75 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (114 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Wide-tablet variant of the active yy positions.
     */
    private fun setYYClickAreaTab() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (40 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (94 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (141 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Non-wide tablet variant of the active yy positions.
     */
    private fun setYYClickAreaTab330() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (29 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (69 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (103 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Phone positions for the yy sub-regions when the yy group is not active.
     */
    private fun resetYYClickArea() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (45 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (84 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (121 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Wide-tablet positions for the yy sub-regions when the yy group is not active.
     */
    private fun resetYYClickAreaTab() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (57 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (104 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (151 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Non-wide tablet positions for the yy sub-regions when the yy group is not active.
     */
    private fun resetYYClickAreaTab330() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vYy1.layoutParams as LayoutParams
        params1.marginStart = (42 * density).toInt()
        binding!!.vYy1.layoutParams = params1

        val params2 = binding!!.vYy2.layoutParams as LayoutParams
        params2.marginStart = (75 * density).toInt()
        binding!!.vYy2.layoutParams = params2

        val params3 = binding!!.vYy3.layoutParams as LayoutParams
        params3.marginStart = (110 * density).toInt()
        binding!!.vYy3.layoutParams = params3
    }

    /**
     * Phone positions for the bb sub-regions when a bb channel is active. Only vBb1 and vBb2 move.
     */
    private fun setBBClickArea() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (167 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (210 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Wide-tablet variant of the active bb positions.
     */
    private fun setBBClickAreaTab() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (210 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (263 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Non-wide tablet variant of the active bb positions.
     */
    private fun setBBClickAreaTab330() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (153 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (192 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Phone positions for the bb sub-regions when the bb group is not active.
     */
    private fun resetBBClickArea() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (171 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (207 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Wide-tablet positions for the bb sub-regions when the bb group is not active.
     */
    private fun resetBBClickAreaTab() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (213 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (262 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Non-wide tablet positions for the bb sub-regions when the bb group is not active.
     */
    private fun resetBBClickAreaTab330() {
        val density = context.resources.displayMetrics.density
        val params1 = binding!!.vBb1.layoutParams as LayoutParams
        params1.marginStart = (156 * density).toInt()
        binding!!.vBb1.layoutParams = params1

        val params2 = binding!!.vBb2.layoutParams as LayoutParams
        params2.marginStart = (190 * density).toInt()
        binding!!.vBb2.layoutParams = params2
    }

    /**
     * Implemented by the host: close hides the map, and switch receives the new numeric channel
     * id.
     */
    interface MediaPlayerMoreCamsViewCallback {
        fun mediaPlayerMoreCamsCloseButtonClick()
        fun mediaPlayerMoreCamsSwitchToChannel(channelId: Int)
    }

    /**
     * Builds a new Bundle on every read, so values added through also in the switch log stay in
     * that one log call.
     */
    private val pixelLogDataForPanda: Bundle
        get() {
            val bundle = Bundle()
            bundle.putString("Channel ID", channel)
            return bundle
        }

    /**
     * Pieces that getImageUrl joins into the map image URL.
     */
    companion object {
        private const val langZH = "/ZH"
        private const val langEN = "/EN"
        private const val imageUrlBase = "https://cdn.example/panda/map/NPX"
        private const val yy1 = "/YY1.png"
        private const val yy2 = "/YY2.png"
        private const val yy3 = "/YY3.png"
        private const val bb1 = "/BB1.png"
        private const val bb2 = "/BB2.png"
        private const val ll = "/LL.png"
        private const val kk = "/KK.png"
        private const val aa = "/AA.png"
        private const val ch200 = "/CH200.png"
    }
}
