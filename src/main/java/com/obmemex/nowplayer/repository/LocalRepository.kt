/*
 * Builds a fresh list on each call for the help menu, the terms menu and the settings rows. Help
 * and terms entries pair a path identifier with a string resource and, for pages with local
 * content, an internalUrl. Settings entries pair each row's view id with a title and a row type.
 * The order of each list is the order handed to the caller.
 */
package com.obmemex.nowplayer.repository

import com.obmemex.nowplayer.R
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils

/**
 * The user guide entry reads its internalUrl from the shared NMAFAppVersionDataUtils instance at
 * call time, so it reflects whatever app info that instance holds then. The other URLs are fixed
 * templates with one %s, and QuickTour and HelpTermOfUse keep the default empty internalUrl.
 */
fun getHelpData(): List<HelpData> {
    return listOf(
            HelpData(pathId = "HelpFAQ",
                    strId = R.string.faq,
                    internalUrl = "faq%s.html"),

            HelpData(pathId = "QuickTour",
                    strId = R.string.setting_quick_tour),

            HelpData(pathId = "UserGuide",
                    strId = R.string.setting_user_guide,
                    internalUrl = NMAFAppVersionDataUtils.getSharedInstance().appInfo.userGuideURL),

            HelpData(pathId = "HelpTermOfUse",
                    strId = R.string.term_of_use))
}

/**
 * Both entries carry a URL template with one %s placeholder. Unlike helpData, this list puts the
 * classification page here rather than in the help list.
 */
fun getHelpTOUData(): List<HelpData> {
    return listOf(
            HelpData(pathId = "HelpClassification",
                    strId = R.string.classification,
                    internalUrl = "program_classification%s.html"),

            HelpData(pathId = "HelpTNC",
                    strId = R.string.help_conditions,
                    internalUrl = "terms_and_conditions%s.html"))
}

/**
 * Each row is tagged ROW_TYPE_TEXT_NEXT (101) or ROW_TYPE_SWITCH (102). The list has 13 rows, with
 * the same row ids as settingRows but in a different order. It also uses R.string.parental_control
 * instead of setting_mature_lock_title as the mature-lock title.
 */
fun getSettingRows(): List<SettingRow> {
    return listOf(
            SettingRow(rowId = R.id.btn_setting_language,
                    titleId = R.string.setting_language,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.sw_play_wifi_only,
                    titleId = R.string.setting_stream_wifi_only,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.btn_streaming_quality,
                    titleId = R.string.setting_stream_quality,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.sw_download_wifi_only,
                    titleId = R.string.setting_download_wifi_only,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.sw_enable_history,
                    titleId = R.string.setting_enable_history,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.sw_mature_lock,
                    titleId = R.string.parental_control,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.sw_kol_show,
                    titleId = R.string.setting_kol,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.sw_notification,
                    titleId = R.string.setting_push_notification,
                    type = SettingRow.ROW_TYPE_SWITCH),

            SettingRow(rowId = R.id.btn_setting_tma,
                    titleId = R.string.more_pl_settings,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.btn_setting_nowid,
                    titleId = R.string.setting_now_id,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.btn_setting_box,
                    titleId = R.string.setting_your_box,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.btn_setting_devices,
                    titleId = R.string.setting_manage_devices,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT),

            SettingRow(rowId = R.id.btn_setting_biometric,
                    titleId = R.string.setting_biometric,
                    type = SettingRow.ROW_TYPE_TEXT_NEXT)
    )
}
