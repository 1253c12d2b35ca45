/*
 * Holds the empty-state text view, which is looked up by id and cast once when the holder is
 * created.
 */
package com.obmemex.nowplayer.view.cell

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R

class VH_Empty(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    var tvEmpty: TextView

    init {
        tvEmpty = itemView.findViewById<View>(R.id.v_empty) as TextView
    } // Empty viewholder.
}
