/*
 * Shows a mixed list in a RecyclerView: String entries become date header rows, and
 * NPXContentWiseHomeMenuItemModel entries become schedule rows with time, channel, title and
 * poster. getItemViewType picks the row type from each entry's runtime class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. setDisplayArray only swaps the
 * reference, so the adapter must be notified separately before rows change. Each schedule row
 * stores its model in the view tag, so the one shared click listener can tell which item was
 * tapped.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.view.cell.VH_Text
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

/**
 * The list may be null; getItemCount then returns 0, so the bind and view-type calls, which use
 * !!, are never asked for a position.
 */
class SportScheduleAdapter(private val context: Context, private var displayArray: List<Any>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One listener shared by every schedule row; header rows never get it.
     */
    private var onClickListener: View.OnClickListener? = null

    fun setDisplayArray(displayArray: List<Any>?) {
        this.displayArray = displayArray
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    private class VH_Schedule(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivPoster: ImageView = itemView.findViewById<View>(R.id.iv_poster) as ImageView
        var tvTitle: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        var tvTime: TextView = itemView.findViewById<View>(R.id.tv_scheduled_time) as TextView
        var tvChannel: TextView = itemView.findViewById<View>(R.id.tv_channel) as TextView
        var vDivider: View = itemView.findViewById(R.id.v_divider)

    }


    companion object {
        // View type of the date header rows (String items)
        private const val TYPE_TITLE = 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        // Any view type other than TYPE_TITLE, here 1, gets the schedule layout.
        if (viewType == TYPE_TITLE) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.cell_sport_schudule_detail_date, parent, false)
            holder = VH_Text(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.cell_sport_schedule_detail, parent, false)
            holder = VH_Schedule(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any = displayArray!![position]
        // Entries that are neither a String nor the model type are left unbound.
        if (item is String) {
            (holder as VH_Text).let { textHolder ->
                textHolder.tvTitle.text = item
                // Clearing the listener keeps header taps inert, and the tag holds the date text.
                textHolder.itemView.setOnClickListener(null)
                textHolder.itemView.tag = item
            }
        } else if (item is DataModels.NPXContentWiseHomeMenuItemModel) {
            (holder as VH_Schedule).let { scheduleHolder ->
                scheduleHolder.tvTime.text = DateUtil.formatStandardTime(item.actualStartTime)
                scheduleHolder.tvChannel.text = "CH " + item.channelId
                // Visibility is set in both branches because a recycled holder may still be GONE
                // from an earlier virtual-channel row.
                if (NPXUtil.isVirtualChannel(item.channelId)){
                    scheduleHolder.tvChannel.visibility = View.GONE
                }else {
                    scheduleHolder.tvChannel.visibility = View.VISIBLE
                }
                scheduleHolder.tvTitle.text = item.title
                ImageLoadUtils.loadEpgPoster(
                    context,
                    scheduleHolder.ivPoster,
                    item.image,
                    "" + item.channelId,
                    false
                )

                // The listener reads the tag set next to find the tapped model.
                scheduleHolder.itemView.setOnClickListener(onClickListener)
                scheduleHolder.itemView.tag = item
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val displayArray = displayArray!!
        return if (displayArray[position] is String) {
            TYPE_TITLE
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return displayArray?.size ?: 0
    }
}
