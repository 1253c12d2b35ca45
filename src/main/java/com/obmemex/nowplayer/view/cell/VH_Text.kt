/*
 * Caches the title text view of a text row, which is looked up by id and cast once at
 * construction.
 */
package com.obmemex.nowplayer.view.cell

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R

class VH_Text(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var tvTitle: TextView

    init {
        tvTitle = itemView.findViewById<View>(R.id.tv_title) as TextView
    }
}
