/*
 * Declares page tag strings as compile-time constants, next to a source-retention Tag annotation.
 * Many tags are written out as a shorter tag plus a suffix. Eight start with the Half_In_Pad text
 * of T_HALF_IN_PAD, and the parental-control and offline tags extend a base tag. A startsWith test
 * therefore groups them, while equality still tells each one apart.
 */
package com.obmemex.nowplayer.controller

class Page {

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class Tag

        const val T_LIVE_CHAT = "LiveChat"
        const val T_DROPDOWN_LIST = "dropdown_list"
        const val T_AD_BANNER = "AdBanner"
        const val T_CHATBOT = "Chatbot"
        const val T_CHAT_LANDING = "ChatLanding"
        const val T_MORE_APP = "More_App"
        const val T_HALF_IN_PAD = "Half_In_Pad"

        const val T_ROOT = "Root"

        /**
         * On_Demand uses underscores and the other on-demand tags do not, so
         * startsWith(T_ON_DEMAND) matches none of them.
         */
        const val T_ON_DEMAND = "On_Demand"
        const val T_ON_DEMAND_GENRE = "OnDemandGenre"
        const val T_ON_DEMAND_SUB_GENRE = "OnDemandSubGenre"
        const val T_ON_DEMAND_FILTER = "OnDemandFilter"
        const val T_ON_DEMAND_CHANNEL_LIST = "OnDemandChannelList"
        const val T_ON_DEMAND_SPORT_CHANNEL_LIST = "OnDemandSportChannelList"
        /**
         * OnDemandChannel is a prefix of OnDemandChannelList, so a startsWith test on it also
         * matches T_ON_DEMAND_CHANNEL_LIST.
         */
        const val T_ON_DEMAND_CHANNEL = "OnDemandChannel"

        /**
         * The Half_In_Pad prefix is typed out rather than built from T_HALF_IN_PAD, so editing
         * that constant leaves these four unchanged.
         */
        const val T_VOD_SINGLE = "Half_In_PadVODSingle"
        const val T_VOD_SERIES = "Half_In_PadVODSeries"
        const val T_SPORT_SINGLE = "Half_In_PadSportSingle"
        const val T_SPORT_SERIES = "Half_In_PadSportSeries"

        const val T_HELP_LAND = "HelpLanding"
        const val T_HELP_CLASSIFICATION = "HelpClassification"
        const val T_HELP_FAQ = "HelpFAQ"
        const val T_HELP_TNC = "HelpTNC"
        const val T_HELP_TOU = "HelpTermOfUse"

        const val T_VOD_DETAIL_INFO = "VODDetailInfo"
        const val T_VOD_DETAIL_RECOMMEND = "VODDetailRecommend"
        const val T_VOD_DETAIL_EP = "VODDetailEP"
        const val T_VOD_DETAIL_BONUS = "VODDetailBonus"

        const val T_PL_SETTING = "PL_Setting"

        const val T_QUICK_TOUR = "QuickTour"
        const val T_USER_GUIDE = "UserGuide"
        const val T_PROGRESS = "Progress"

        /**
         * A startsWith test on this value also matches the next two tags, since both extend
         * parentalControl.
         */
        const val T_PARENTAL_CONTROL = "Half_In_PadparentalControl"
        const val T_PARENTAL_CONTROL_SETTING_OFF = "Half_In_PadparentalControlSettingOff"
        const val T_PARENTAL_CONTROL_TNC = "Half_In_PadparentalControlTNC"
        const val T_PLAYER_PARENTAL_PIN = "player_parental_pin"
        const val T_VE_RENT = "Half_In_PadVERent"
        /**
         * VERentTNC lacks the Half_In_Pad prefix that T_VE_RENT carries, so a prefix test
         * separates the two.
         */
        const val T_VE_RENT_TNC = "VERentTNC"

        const val T_VR_INFO = "VRInfo"

        const val T_PROFILE_LAND = "profileLanding"
        const val T_PROFILE_EDIT = "profileEdit"
        const val T_PROFILE_ADD = "profileAdd"
        const val T_PROFILE_DETAIL = "profileDetail"
        const val T_PROFILE_DELETE = "profileDelete"
        const val T_PROFILE_COLOR_PICK = "profileColorPick"
        const val T_PROFILE_INTRO = "profileIntro"
        const val T_PROFILE_COPY = "profileCopy"

        const val T_NOWID_LANDING = "NowIDLanding"
        /**
         * Capitalisation varies across these values, for example Login, nowidRegister and
         * NowIDProfile, and string equality is case-sensitive.
         */
        const val T_NOWID_LOGIN = "Login"
        const val T_NOWID_REGISTER = "nowidRegister"
        const val T_NOWID_PROFILE = "NowIDProfile"
        const val T_NOWID_FORGET_PW = "forgetPassword"
        const val T_NOWID_SUB = "loginSubscription"
        const val T_NOWID_UNLOCK_ACC = "unlockAccount"
        const val T_NOWID_BINDING = "TVBinding"

        const val T_SETTING_BIOMETRIC = "SettingBiometric"
        const val T_SETTING_LAND = "SettingLanding"
        const val T_SETTING_LANGUAGE = "SettingLanguage"
        const val T_SETTING_NOW_DOLLAR = "NowDollar"
        const val T_SETTING_STORAGE = "SettingStorage"
        const val T_SETTING_QUALITY = "SettingQuality"
        const val T_SETTING_TV_BOX = "TvBox"

        const val T_SERVICE_NOTICE = "ServiceNotice"

        /**
         * T_Offline is a prefix of the popup and download tags below, so a startsWith check on it
         * covers all three.
         */
        const val T_OFFLINE = "T_Offline"
        const val T_OFFLINE_POPUP = "T_Offline_POPUP"
        const val T_OFFLINE_DOWNLOAD = "T_Offline_Download"

        const val T_PLAYER_KOL = "playerKOL"
    }

}
