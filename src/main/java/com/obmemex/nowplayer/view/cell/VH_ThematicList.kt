/*
 * Caches the child views of a themed-list row once at construction and sets its nested item list
 * to scroll horizontally. An adapter can then fill the title, poster, subscribe marker and items
 * without repeated lookups.
 */
package com.obmemex.nowplayer.view.cell

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R

class VH_ThematicList(context: Context?, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var tvTitle: TextView

    var itemList: RecyclerView

    var ivPoster: ImageView

    /**
     * This field, container and btn are assigned without a cast, so they hold null when the
     * inflated row has no view with that id.
     */
    var background: View?

    var container: ConstraintLayout?

    var vSubscribed: View

    var btn: View?

    init {
        tvTitle = itemView.findViewById<View>(R.id.tv_title) as TextView
        itemList = itemView.findViewById(R.id.rv_items)
        ivPoster = itemView.findViewById<View>(R.id.iv_poster) as ImageView
        background = itemView.findViewById(R.id.background)
        container = itemView.findViewById(R.id.container)
        vSubscribed = itemView.findViewById(R.id.v_subscribe)
        btn = itemView.findViewById(R.id.btn)
        // Uses a horizontal, non-reversed layout, so the nested item list scrolls sideways inside
        // the row.
        itemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
}
