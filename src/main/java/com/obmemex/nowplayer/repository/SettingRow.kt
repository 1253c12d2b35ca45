package com.obmemex.nowplayer.repository

data class SettingRow (
        val rowId: Int,
        val titleId: Int,
        val type: Int) {
    companion object {
        /**
         * Codes stored in SettingRow.type; the two values must stay distinct.
         */
        const val ROW_TYPE_TEXT_NEXT = 101
        const val ROW_TYPE_SWITCH = 102
    }
}
