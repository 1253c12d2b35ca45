package com.obmemex.nowplayer.repository

/**
 * internalUrl is optional; rows that omit it get an empty string.
 */
data class HelpData (
        val pathId: String,
        val strId: Int,
        val internalUrl: String = "")
