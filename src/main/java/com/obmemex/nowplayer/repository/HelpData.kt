package com.obmemex.nowplayer.repository

import com.obmemex.nowplayer.R

/**
 * internalUrl is optional; rows that omit it get an empty string.
 */
data class HelpData (
        val pathId: String,
        val strId: Int,
        val internalUrl: String = "")

/**
 * The help menu. Each internalUrl is relative to the service notice's folder and has one %s for
 * the language suffix ("" or "_tc").
 */
val helpData: List<HelpData> = listOf(
        HelpData("QuickTour", R.string.setting_quick_tour),
        HelpData("UserGuide", R.string.setting_user_guide, "user_guide%s.html"),
        HelpData("HelpFAQ", R.string.faq, "faq%s.html"),
        HelpData("HelpClassification", R.string.classification, "classification%s.html"),
        HelpData("HelpTermOfUse", R.string.ve_conditions))

/**
 * The terms menu, opened from the help menu's terms entry.
 */
val helpTOUData: List<HelpData> = listOf(
        HelpData("HelpTNC", R.string.help_conditions, "tnc%s.html"),
        HelpData("ParentalControlTNC", R.string.parental_control_tnc, "parental_control_tnc%s.html"),
        HelpData("LiveChatTNC", R.string.live_chat_tnc_title, "live_chat_tnc%s.html"))
