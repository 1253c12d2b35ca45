/*
 * ViewHolder that wraps an item view without looking up or binding any child views.
 */
package com.obmemex.nowplayer.view.cell

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VH_Dummy(itemView: View) : RecyclerView.ViewHolder(itemView)
