/*
 * Shows at most three KOL rooms as round avatar cells with a name label and passes taps to the
 * callback. onCreateViewHolder sets up how each cell looks from showCellBorder, and
 * onBindViewHolder loads the room's image and name and attaches the click handler. The isEnable
 * flag is read at the moment of a tap, so changing it takes effect on cells that are already
 * bound.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.CellKolIconBinding
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.player.MediaPlayerKolListView
import com.obmemex.nowplayer.view.share.CircularOutlineProvider
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NPXGetKOLRoomDetailModel

/**
 * The rooms, showCellBorder and callback properties can be changed. A change to showCellBorder
 * only affects holders created after it.
 */
class KOLRoomAdapter(
    var rooms: Array<out NPXGetKOLRoomDetailModel?>?,
    var showCellBorder: Boolean,
    var callback: MediaPlayerKolListView.KolListViewCallback
) : RecyclerView.Adapter<KOLRoomAdapter.VH_KOL>() {

    var isEnable: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH_KOL {
        val binding = CellKolIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.ivKol.outlineProvider = CircularOutlineProvider()
        // The border and the join button never show together: with a border the join button is
        // hidden, and without one it is shown.
        binding.cellBorder.visibility = if (showCellBorder) View.VISIBLE else View.GONE
        binding.btnJoin.visibility = if (showCellBorder) View.GONE else View.VISIBLE
        binding.tvJoin.text = parent.context.getString(R.string.kol_join)
        return VH_KOL(binding)
    }

    /**
     * Positions past the end of the array and null entries are skipped, so nothing is bound for
     * them.
     */
    override fun onBindViewHolder(holder: VH_KOL, position: Int) {
        rooms?.let {
            if (position < it.size) {
                val model = it[position]
                model?.let { room ->
                    holder.bind(room) {
                        if(isEnable){
                            callback.roomButtonClick(room)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The count is capped at three; for example, five rooms give three cells, and a null array
        // gives zero.
        return (rooms?.size ?: 0).coerceAtMost(3)
    }

    class VH_KOL(val binding: CellKolIconBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * In English the name comes from getPriorityString, called with room_name_en first and
         * room_name second; in any other language room_name is used directly. The model is stored
         * in vKol's tag, and the click handler sits on vKol, not on the whole row.
         */
        fun bind(data: NPXGetKOLRoomDetailModel, action: () -> Unit) {
            Glide.with(binding.root.context).load(data.head).into(binding.ivKol)
            binding.tvKolName.text = if(LanguageUtil.isEnglish()) {
                OnDemandUtil.getPriorityString(data.room_name_en, data.room_name)
            } else {
                data.room_name
            }

            binding.vKol.apply {
                tag = data
                setOnClickListener {
                    action()
                }
            }
        }
    }
}
