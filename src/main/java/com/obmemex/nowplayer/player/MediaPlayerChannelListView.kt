/*
 * Shows the user's subscribed app channels as a logo grid in the player, highlights the current
 * channel and reports picks through a weakly held callback. setup must run before the view is
 * touched or detached, because it assigns binding, callback and the auto-close runnable. It
 * refreshes the channel list through UserHelper, builds one "Subscribed Channels" group from the
 * result and gives it to ChannelAdapter. A 5-second timer presses the close button unless a touch
 * is in progress. The companion helpers work out neighbouring channel IDs from the shared user
 * channel list without needing a view.
 */
package com.obmemex.nowplayer.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.databinding.VMediaplayerChannelListBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.GridSpacingItemDecoration
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreChannelsModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreGenresModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils
import java.lang.ref.WeakReference

class MediaPlayerChannelListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs)
{
    companion object {
        /**
         * Get the genre of the specified channel.
         */
        fun getGenreFromChannel(channel: Int): NPXEpgGetChannelGenreGenresModel
        {
            val genres = UserHelper.getInstance().genre_group

            // first throws NoSuchElementException when no genre contains the channel; when several
            // do, the earliest genre in genre_group wins.
            return genres.first { genre ->
                genre.channels.any { it.channelId == channel }
            }
        }

        /**
         * Get the NEXT channel ID from the current channel ID,
         * by looking up the app-subscribed channel list only.
         */
        fun getNextChannel(channel: Int): Int
        {
            // Keeps the order of aryChannels, which is unsorted, unlike the grid built in setup.
            // toInt throws on a non-numeric id.
            val channels = UserHelper.getInstance().aryChannels
                .filter { it.isApp && it.isSubscribed }
                .map { it.id.toInt() }
            // Wraps to the start of the list: with 5 channels, the last one (index 4) gives (4 +
            // 1) % 5 = 0. A channel not in the list has index -1 and also maps to 0. An empty list
            // keeps the current channel.
            if (channels.isEmpty()) return channel
            val index = (channels.indexOf(channel) + 1) % channels.size
            // Inside the companion object, javaClass is the companion's class, so the log tag is
            // "Companion".
            Log.i(javaClass.simpleName, "getNextChannel: current=$channel index=$index next=${channels[index]}")

            return channels[index]
        }

        /**
         * Get the LAST channel ID from the current channel ID,
         * by looking up the app-subscribed channel list only.
         */
        fun getLastChannel(channel: Int): Int
        {
            val channels = UserHelper.getInstance().aryChannels
                .filter { it.isApp && it.isSubscribed }
                .map { it.id.toInt() }
            var index = channels.indexOf(channel)
            // Wraps to the end of the list: with 5 channels, index 0 becomes 5 - 1 = 4, and any
            // other index steps back by one. A channel not in the list has index -1 and also maps
            // to 4. An empty list keeps the current channel.
            if (channels.isEmpty()) return channel
            index = (if (index <= 0) channels.size else index) - 1
            Log.i(javaClass.simpleName, "getLastChannel: current=$channel index=$index last=${channels[index]}")

            return channels[index]
        }
    }

    lateinit var channel: String
    /**
     * Held weakly so this view and its adapter do not keep the callback reachable; once it is
     * collected, get() returns null and every callback call is skipped.
     */
    lateinit var callback: WeakReference<MediaPlayerChannelListViewCallback>
    lateinit var binding: VMediaplayerChannelListBinding
    lateinit var genre: NPXEpgGetChannelGenreGenresModel
    /**
     * Assigned only when the channel refresh succeeds, so reading it (or genre) before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ottChannels: List<Int>

    var autoCloseRunnable: Runnable? = null

    fun setup (
        apiManager: APIManager,
        channel: String,
        binding: VMediaplayerChannelListBinding,
        callback: MediaPlayerChannelListViewCallback)
    {
        Log.i(javaClass.simpleName, "Setup")

        this.channel = channel
        this.binding = binding
        this.callback = WeakReference(callback)

        // Throws NumberFormatException if channel is not a plain integer.
        val channelID = channel.toInt()
        // Only ever receives the one synthetic group inserted at index 0 below.
        val genreGroup = ArrayList<NPXEpgGetChannelGenreGenresModel>()

        // On error or cancel, the adapter is never set and ottChannels and genre stay
        // uninitialised. The close listener and timer below are still installed.
        UserHelper.getInstance().updateChannelList(apiManager) { isError, isCancelled, channelList ->

            if (isError || isCancelled) {
                return@updateChannelList
            }

            // Throws NullPointerException if the list is null even though neither flag is set.
            ottChannels = channelList!!.filter { item -> item.isApp }.map { item -> item.id.toInt() }

            val subGenre = NPXEpgGetChannelGenreGenresModel()
            subGenre.genreName = "Subscribed Channels"
            subGenre.genreId = "X01"
            subGenre.isAdult = false
            // Built from aryChannels, not channelList: subscribed entries whose id is also an app
            // channel, sorted by id, so 331, 102, 105 becomes 102, 105, 331.
            subGenre.channels = UserHelper.getInstance().aryChannels.filter { item -> item.isSubscribed && ottChannels.contains(item.id.toInt()) }.map {
                val genreChannel = NPXEpgGetChannelGenreChannelsModel()
                genreChannel.channelId = it.id.toInt()
                genreChannel.name = it.name
                genreChannel
            }.sortedBy { it.channelId }.toTypedArray()

            genreGroup.add(0, subGenre)

            val displayMetrics = context.resources.displayMetrics
            this.genre = genreGroup[0]
            with(binding.rvMediaplayerChannels) {
                // The adapter highlights channelID and shares the weak callback with the view.
                adapter = ChannelAdapter(channelID, genre.channels.filter { ottChannels.contains(it.channelId) }.toTypedArray(), this@MediaPlayerChannelListView.callback)

                // Three columns with 8 dp gaps converted to pixels: at density 2.0 this is (8 *
                // 2.0).toInt() = 16 px.
                addItemDecoration(GridSpacingItemDecoration(3, (8 * displayMetrics.density).toInt(), false))
                // Posted so the scroll runs after the RecyclerView has been laid out. The cast
                // throws ClassCastException if the layout manager is not a GridLayoutManager.
                post {
                    (this.layoutManager as GridLayoutManager).scrollToPositionWithOffset(genre.channels.indexOfFirst { it.channelId == channelID }, 0)
                }
            }
        }

        // The auto-close runnable closes by calling performClick on this button, so timed and
        // manual closes take the same callback path.
        binding.ivMediaplayerChannelsTopBarClose.setOnClickListener {
            this.callback.get()?.mediaPlayerChannelListCloseButtonClick()
        }

        // An object expression rather than a lambda, so that this inside run() is the runnable
        // itself and can be removed from the queue.
        autoCloseRunnable = object : Runnable {
            override fun run() {
                // Drops any other pending post of this runnable, such as one queued again by a
                // touch release, before closing.
                binding.root.removeCallbacks(this)
                binding.ivMediaplayerChannelsTopBarClose.performClick()
            }
        }.also { binding.root.postDelayed(it, 5000L) }
    }

    /**
     * Cancels the pending auto-close so it cannot fire after the view is gone. This throws if
     * setup never ran, because binding is lateinit.
     */
    override fun onDetachedFromWindow() {
        binding.root.removeCallbacks(autoCloseRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Update Genre color to highlight the change.
     */
    fun updateGenreColor()
    {
        // Every child must be a TextView or the cast throws. A child turns orange when its tag
        // equals the current genre, and white otherwise.
        binding.llMediaplayerChannelGenres
            .children
            .forEach {
                val genreTextView = it as TextView
                genreTextView.setTextColor(resources.getColor(if (genreTextView.tag == genre) R.color.orange else R.color.white, null))
            }
    }

    /**
     * A press cancels the auto-close and a release restarts the full 5 seconds. Other actions,
     * including ACTION_CANCEL, leave the timer untouched. The event is always passed on to super
     * so the grid still gets it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            binding.root.removeCallbacks(autoCloseRunnable)
        } else if (ev?.action == MotionEvent.ACTION_UP) {
            binding.root.postDelayed(autoCloseRunnable, 5000L)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Class that handles the adapter of the Channel RecyclerView.
     */
    class ChannelAdapter(private var channel: Int, private val channels: Array<NPXEpgGetChannelGenreChannelsModel>, private val callback: WeakReference<MediaPlayerChannelListViewCallback>) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
        /**
         * Created lazily from the context of the first bound item and reused for all later loads.
         */
        private lateinit var glide: RequestManager

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        {
            val context = parent.context

            // Uses a plain anonymous holder, so child views are found with findViewById on every
            // bind.
            return object : RecyclerView.ViewHolder(
                (LayoutInflater.from(context).inflate(if (AppUtil.isTablet()) R.layout.cell_mediaplayer_channel_logo_tab else R.layout.cell_mediaplayer_channel_logo, parent, false))
            ) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
        {
            // Initialise the glide object if needed.
            if (::glide.isInitialized.not()) glide = Glide.with(holder.itemView.context)

            // Find and retrieve the elements needed.
            val v = holder.itemView
            val channelData = channels[position]
            val channelLogo = v.findViewById<ImageView>(android.R.id.icon)
            val channelNumber = v.findViewById<TextView>(android.R.id.text1)

            // Bind the data to the elements.
            val language = NMAFLanguageUtils.getSharedInstance().language
            // Requests the Chinese logo variant when the language code starts with "zh", sized to
            // the ImageView's layout width and height.
            glide.load(NPXCatalog.getChannelLogoPath(channelData.channelId.toString(), language.startsWith("zh"), true, channelLogo.layoutParams.width, channelLogo.layoutParams.height)).into(channelLogo)
            // The click listener reads the channel model back from this tag.
            v.tag = channelData
            channelNumber.text = channelData.channelId.toString()

            // Highlight the currently selected channel.
            if (channelData.channelId == this.channel)
            {
                v.setBackgroundResource(R.drawable.bg_player_channel_list_orange_border)
                channelNumber.typeface = channelNumber.resources.getFont(R.font.roboto_bold)
                channelNumber.setTextColor(channelNumber.resources.getColor(R.color.orange, null))
            }
            else
            {
                v.setBackgroundResource(R.drawable.bg_player_channel_list_grey_border)
                channelNumber.typeface = channelNumber.resources.getFont(R.font.roboto_regular)
                channelNumber.setTextColor(channelNumber.resources.getColor(R.color.white, null))
            }

            // Setup the click listener to returns the new selected channel.
            v.setOnClickListener { clickedView ->
                val newChannel = (clickedView.tag as NPXEpgGetChannelGenreChannelsModel).channelId
                val bundle = Bundle().apply {
                    putString("currentChannel", channel.toString())
                    putString("nextChannel", newChannel.toString())
                }

                val gtmBundle = Bundle().apply {
                    putString("current_channel", channel.toString())
                    putString("next_channel", newChannel.toString())
                }

                LoggingHelper.pixelLog("VideoPlayerChannelSwitchClick", bundle)
                LoggingHelper.gtmLogEvent("video_player_channel_switch_panel", gtmBundle)

                channel = newChannel
                callback.get()?.mediaPlayerChannelListSwitchToChannel(channel)
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int
        {
            return channels.size
        }
    }

    /**
     * Callback interface of this view.
     */
    interface MediaPlayerChannelListViewCallback
    {
        fun mediaPlayerChannelListCloseButtonClick()
        fun mediaPlayerChannelListSwitchToChannel(channelId: Int)
        fun mediaPlayerChannelListSwitchToVodProduct(product: NPXGetVodProductDetailU3DataModel, series: NPXGetVodSeriesDetailDataModel?)
        fun mediaPlayerTimelineJumpToTime (seconds: Int)
    }
}
