/*
 * Shows one channel's programme schedule for a chosen day, and offers companion helpers that step
 * to the previous or next subscribed app channel in the same genre. The view must get setup before
 * anything else, because setup stores the channel, the binding and the weakly held callback that
 * all later work reads. Setup loads today's schedule and builds seven day buttons, and a tap on
 * any of them reloads the schedule for that day. Each successful load from NPXCatalog replaces the
 * RecyclerView adapter with a new ChannelAdapter. Row taps and the close button report back only
 * through the callback.
 */
package com.obmemex.nowplayer.player

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.VMediaplayerScheduleListBinding
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class MediaPlayerScheduleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * These lateinit fields are filled by setup, so reading them before setup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: String
    lateinit var binding: VMediaplayerScheduleListBinding
    /**
     * Held weakly so this view does not keep the callback alive, and every call through it becomes
     * a no-op once the callback is collected.
     */
    lateinit var callback: WeakReference<MediaPlayerChannelListView.MediaPlayerChannelListViewCallback>

    fun setup(channel: String, binding: VMediaplayerScheduleListBinding, callback: MediaPlayerChannelListView.MediaPlayerChannelListViewCallback) {

        Log.i(javaClass.simpleName, "Setup")
        this.channel = channel
        this.binding = binding
        this.callback = WeakReference(callback)

        // A non-numeric channel stops setup here with NumberFormatException, before any EPG
        // request goes out; loadEpgDetails later parses the same string.
        Integer.parseInt(channel)

        // Start from today
        loadEpgDetails(0)

        // Setup day buttons
        binding.llMediaplayerChannelGenres.removeAllViews()
        // The screen density turns the 27 dp row height below into pixels.
        val returnedResolution = binding.llMediaplayerChannelGenres.context.resources.displayMetrics

        // Starts at the current moment and moves forward one day per button, so the labels cover
        // today and the next six days.
        val calendar = Calendar.getInstance()
        repeat(7) {
            val b = TextView(binding.llMediaplayerChannelGenres.context)
            b.text = formatEPGStartTime(calendar.time)
            // The tag holds the day offset 0 to 6, which the click handler reads back as addDays.
            b.tag = it
            b.gravity = Gravity.CENTER
            b.isClickable = true
            b.setOnClickListener(View.OnClickListener { view ->
                val localDay = view.tag as Int

                // Loads the chosen day and then collapses the day list, so one tap both picks a
                // day and closes the picker.
                loadEpgDetails(localDay)
                binding.llMediaplayerChannelGenres.visibility = View.GONE
            })
            // The height in pixels is 27 times the density, so a density of 2.0 gives 54 px.
            val params: ViewGroup.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                (27 * returnedResolution.density).toInt()
            )
            binding.llMediaplayerChannelGenres.addView(b, params)

            calendar.add(Calendar.DATE, 1)
        }

        // The genre icon shows or hides the day list of the same binding.
        binding.ivMediaplayerChannelsTopBarGenre.setOnClickListener(View.OnClickListener {
            binding.llMediaplayerChannelGenres.visibility = if (binding.llMediaplayerChannelGenres.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        })

        binding.ivMediaplayerChannelsTopBarClose.setOnClickListener(View.OnClickListener {
            this.callback.get()?.mediaPlayerChannelListCloseButtonClick()
        })
    }


    /**
     * Asks for this one channel with the start and end offsets both set to addDays, which gives a
     * single day. The failure callback does nothing, so on an error the previous list and header
     * stay as they were.
     */
    private fun loadEpgDetails(addDays: Int) {
        NPXCatalog.getSharedInstance().getEpgDetails(listOf(channel), addDays, addDays, object : NPXCatalog.NPXCatalogCallback<DataModels.NPXGetEpgDetailsOutputModel> {
            override fun onRequestSuccessful(returnedResolution: DataModels.NPXGetEpgDetailsOutputModel?) {
                if (returnedResolution != null) {

                    val calendar = Calendar.getInstance()
                    // For today the reference time stays at the current moment, so only running
                    // and upcoming programmes remain. For a later day it becomes midnight, so a
                    // call with addDays 2 at 15:30 uses midnight two days ahead.
                    if (addDays > 0) {
                        calendar.add(Calendar.DATE, addDays)
                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)
                    }
                    // The header shows the same label as the matching day button.
                    binding.tvMediaplayerChannelsGenre.text = formatEPGStartTime(calendar.time)

                    // A programme is kept if it starts at or after the reference time, or runs
                    // across it, so at 10:00 a 9:30 to 10:30 programme stays and an 8:00 to 9:00
                    // one is dropped. first() throws NoSuchElementException if epgDetail is empty.
                    binding.rvMediaplayerChannels.apply {
                        // Keep programs that start later or are still running at the selected time
                        adapter = ChannelAdapter(Integer.parseInt(channel),
                            returnedResolution.epgDetail.first().programs.filter { it.start >= calendar.timeInMillis || (it.start <= calendar.timeInMillis && it.end > calendar.timeInMillis) }.toTypedArray(), callback)
                    }
                }
            }

            override fun onRequestFailed(errorNumber: Int, dataModel: DataModels.NPXGetEpgDetailsOutputModel?) {}
        })
    }

    /**
     * Returns an empty string for values under 1000 ms. Otherwise it compares the start of today
     * with the start of the given date. A diff of 0 gives the today string, 1 the tomorrow string,
     * 2 to 6 a weekday name, and anything above 6 or below 0 a standard date.
     */
    fun formatEPGStartTime(date: Date): String {
        val `when` = date.time
        if (`when` < 1000) {
            return ""
        }
        val diff: Int = DateUtil.getDateDiff(DateUtil.toStartOfDay(DateUtil.getNow()), DateUtil.toStartOfDay(`when`))
        return if (diff > 6) {
            DateUtil.formatStandardDate(`when`)
        } else {
            if (diff > 1) {
                DateUtil.getFormatDayOfWeekForDate(`when`)
            } else {
                if (diff == 1) {
                    AppUtil.getString(R.string.mynow_itemstatus_epg_tmr)
                } else {
                    if (diff == 0) AppUtil.getString(R.string.mynow_itemstatus_epg_today)
                    else DateUtil.formatStandardDate(`when`)
                }
            }
        }
    }

    /**
     * Puts each programme's startTime and name into text1 and text2 of a cell. A tap on any row
     * asks the callback to switch to this adapter's channel, whichever programme was tapped.
     */
    class ChannelAdapter(
        private val channel: Int,
        private val programs: Array<DataModels.NPXGetLiveProgramsProgramModel>,
        private val callback: WeakReference<MediaPlayerChannelListView.MediaPlayerChannelListViewCallback>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        private var glide: RequestManager? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The holder has no fields of its own, so each bind looks its views up again with
            // findViewById.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_mediaplayer_schedule, parent, false)) {
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (glide == null) glide = Glide.with(holder.itemView.context)

            val program = programs.get(position)
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = program.startTime
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = program.name
            // The listener is set again on every bind because holders are reused across positions.
            holder.itemView.setOnClickListener(View.OnClickListener {
                callback.get()?.mediaPlayerChannelListSwitchToChannel(channel)
            })
        }


        override fun getItemCount() = programs.size
    }

    companion object {
        /**
         * Returns the first genre in genre_group whose channels contain the id, and throws
         * NoSuchElementException when no genre has it.
         */
        fun getGenreFromChannel(channel: Int): DataModels.NPXEpgGetChannelGenreGenresModel {
            val genres = UserHelper.getInstance().genre_group
            return genres.first { genre ->
                genre.channels.any { genreChannel -> genreChannel.channelId == channel }
            }
        }


        /**
         * Steps backwards through the subscribed app channels of the current channel's genre, in
         * the genre's own order, and wraps from the first entry to the last.
         */
        fun getLastChannel(channel: Int): Int {
            val aryChannels = UserHelper.getInstance().aryChannels

            // 1. List subscribed app channels and prepare a channelId array
            val aryChannelAppIds  =aryChannels.filter { it.isApp && it.isSubscribed }.map { Integer.parseInt(it.id) }

            // 2. Get current channel's genre
            val genre = getGenreFromChannel(channel)

            // 3. LIst available channels in that genre
            val aryGenreChannelIds  = genre.channels.filter { i -> aryChannelAppIds.contains(i.channelId) }.map { i -> i.channelId }
            // An empty list keeps the current channel.
            if (aryGenreChannelIds.isEmpty()) return channel
            var index = aryGenreChannelIds.indexOf(channel)
            // With ids [5, 8, 12] and current 5, the index 0 becomes 3 and then 2, giving 12. An
            // absent channel (-1) also ends at the last entry.
            if (index <= 0) index = aryGenreChannelIds.size
            index -= 1
            Log.i(javaClass.simpleName, "getLastChannel: current=" + channel + " index=" + index + " last=" + aryGenreChannelIds[index])
            return aryGenreChannelIds[index]
        }

        /**
         * This is the forward counterpart of getLastChannel and builds its list of candidate
         * channels the same way.
         */
        fun getNextChannel(channel: Int): Int {
            val aryChannels = UserHelper.getInstance().aryChannels

            // 1. List subscribed app channels and prepare a channelId array
            val aryChannelAppIds  =aryChannels.filter { it.isApp && it.isSubscribed }.map { Integer.parseInt(it.id) }

            // 2. Get current channel's genre
            val genre = getGenreFromChannel(channel)

            // 3. LIst available channels in that genre
            val aryGenreChannelIds  = genre.channels.filter { i -> aryChannelAppIds.contains(i.channelId) }.map { i -> i.channelId }
            // Wraps forwards, so with ids [5, 8, 12] and current 12 the index is 3 % 3 = 0, giving
            // 5. An absent channel gives -1 + 1 = 0, the first entry. An empty list keeps the
            // current channel.
            if (aryGenreChannelIds.isEmpty()) return channel
            val index = (aryGenreChannelIds.indexOf(channel) + 1) % aryGenreChannelIds.size
            Log.i(javaClass.simpleName, "getNextChannel: current=" + channel + " index=" + index + " next=" + aryGenreChannelIds[index])
            return aryGenreChannelIds[index]
        }


    }
}
