package com.obmemex.nowplayer.widget.small

import com.obmemex.nowplayer.widget.large.NPXAppWidgetLarge

/**
 * The medium widget: the large widget's provider under its own name, which NPXAppWidgetLarge
 * reads to size the rows.
 */
class NPXAppWidgetSmall : NPXAppWidgetLarge()
