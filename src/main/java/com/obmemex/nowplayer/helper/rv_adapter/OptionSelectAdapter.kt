/*
 * Base adapter for a list of options built on the androidx recyclerview-selection library. Each
 * row's item id is its position, and KeyProvider uses those ids to map selection keys to positions
 * and back. OptionsLookup turns a touch into a row's item details, and onBindViewHolder only
 * applies the selected state read from selectionTracker. The tracker has to be assigned after it
 * is built with these helpers, and until then binding leaves the selected state as it is.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.allViews
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R

abstract class OptionSelectAdapter<T>(val context: Context, var data: List<T>, val layoutId: Int) :
    RecyclerView.Adapter<OptionSelectAdapter.VH_Option>() {

    init {
        // Stable ids are needed because KeyProvider finds holders with findViewHolderForItemId.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH_Option {
        val v = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return VH_Option(v)
    }


    override fun onBindViewHolder(holder: VH_Option, position: Int) {
        // A position can be used as the key here because getItemId returns the position; for
        // example, row 2 has key 2L. When there is no tracker the result is null and the row is
        // not touched.
        val isSelected = selectionTracker?.isSelected(position.toLong())
        if (isSelected != null) {
            holder.select(isSelected)
        }
    }

    fun getItem(position: Int): T {
        return data[position]
    }

    /**
     * With ids equal to positions, inserting or removing options moves the keys with them, so a
     * key follows a position, not an option.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    open var selectionTracker: SelectionTracker<Long>? = null

    open class VH_Option(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var ivCheckMark: ImageView = itemView.findViewById(R.id.iv_checkmark)
        var vDivider: View? = itemView.findViewById(R.id.v_divider)

        /**
         * allViews includes the row view itself and all of its children, so state-based drawables
         * on the title, checkmark and divider all change with the selection.
         */
        fun select(isSelected: Boolean) {
            itemView.allViews.forEach {
                it.isSelected = isSelected
            }
        }

        /**
         * Gives the selection library this row's current adapter position, and its item id as the
         * key.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> {
            return object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int {
                    return absoluteAdapterPosition
                }

                override fun getSelectionKey(): Long {
                    return itemId
                }
            }
        }
    }

    class OptionsLookup(var recyclerView: RecyclerView) :
        ItemDetailsLookup<Long>() {

        companion object {
            /**
             * Used both as the position and as the key of the details returned for a touch that
             * misses every row.
             */
            const val OUT_OF_CONTEXT_POSITION = 10000L
        }

        // Returned for touches outside any option row
        private val outOfContextSelection = object : ItemDetailsLookup.ItemDetails<Long>() {
            override fun getPosition(): Int {
                return OUT_OF_CONTEXT_POSITION.toInt()
            }

            override fun getSelectionKey(): Long {
                return OUT_OF_CONTEXT_POSITION
            }
        }

        /**
         * Never returns null: a touch outside any option row, or over a holder that is not a
         * VH_Option, returns outOfContextSelection.
         */
        override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Long>? {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                val holder = recyclerView.getChildViewHolder(child)
                if (holder is VH_Option) {
                    return holder.getItemDetails()
                }
            }
            return outOfContextSelection
        }
    }


    /**
     * SCOPE_MAPPED only asks for keys of rows that are laid out, which matches getPosition's
     * lookup through attached holders.
     */
    class KeyProvider(private val recyclerView: RecyclerView) :
        ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {

        override fun getKey(position: Int): Long {
            // Throws if the RecyclerView has no adapter yet, so the tracker must be built after
            // the adapter is set.
            val adapter = recyclerView.adapter ?: throw IllegalStateException("RecyclerView adapter is not set!")
            return adapter.getItemId(position)
        }

        override fun getPosition(key: Long): Int {
            val holder = recyclerView.findViewHolderForItemId(key)
            // A key with no attached holder gives NO_POSITION.
            return holder?.layoutPosition ?: RecyclerView.NO_POSITION
        }
    }
}
