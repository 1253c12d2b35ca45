/*
 * Defines SettingRow, a value holding a row's view id, title string resource and row type, plus a
 * top-level list, settingRows, that gives the settings page's rows in display order. The type
 * field is a plain Int, so nothing restricts it to the two constants on the companion object.
 */
package com.obmemex.nowplayer.repository

import com.obmemex.nowplayer.R

/**
 * Being a data class, two rows with the same id, title and type compare equal, which matters if
 * rows are looked up or compared by value.
 */
data class SettingRow (
        val rowId: Int,
        val titleId: Int,
        val type: Int) {
    companion object {
        /**
         * The two type values are distinct (101 and 102); any other Int stored in type matches
         * neither.
         */
        const val ROW_TYPE_TEXT_NEXT = 101
        const val ROW_TYPE_SWITCH = 102
    }
}

/**
 * The rows of the settings page, top to bottom; rowId is the row's view id in f_setting2.
 */
val settingRows: List<SettingRow> = listOf(
        SettingRow(R.id.btn_setting_nowid, R.string.setting_now_id, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.btn_setting_language, R.string.setting_language, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.sw_notification, R.string.setting_push_notification, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.sw_enable_history, R.string.setting_enable_history, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.sw_mature_lock, R.string.setting_mature_lock_title, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.btn_streaming_quality, R.string.setting_stream_quality, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.sw_play_wifi_only, R.string.setting_stream_wifi_only, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.sw_download_wifi_only, R.string.setting_download_wifi_only, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.sw_kol_show, R.string.setting_kol, SettingRow.ROW_TYPE_SWITCH),
        SettingRow(R.id.btn_setting_biometric, R.string.setting_biometric, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.btn_setting_tma, R.string.more_pl_settings, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.btn_setting_box, R.string.setting_your_box, SettingRow.ROW_TYPE_TEXT_NEXT),
        SettingRow(R.id.btn_setting_devices, R.string.setting_manage_devices, SettingRow.ROW_TYPE_TEXT_NEXT))
