/*
 * Defines string constants in five families (TYPE, TEMPLATE, BUTTON_TYPE, SEE_ALL and
 * AUTO_GEN_TYPE), with marker annotations beside them and three fixed lists that pick out subsets.
 * The lists are built once when the companion object initialises, and @JvmStatic gives Java
 * callers static getters for them.
 */
package com.obmemex.nowplayer.controller

class LandingConstants {

    companion object {

        /**
         * Type, SeeAll, ButtonType and AutoGenType have runtime retention and are visible to
         * reflection, whereas Template has source retention and is dropped at compile time.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Type

        @Retention(AnnotationRetention.SOURCE)
        annotation class Template

        @Retention(AnnotationRetention.RUNTIME)
        annotation class SeeAll

        @Retention(AnnotationRetention.RUNTIME)
        annotation class ButtonType

        @Retention(AnnotationRetention.RUNTIME)
        annotation class AutoGenType

        const val TYPE_NODE = "node"
        /**
         * Some strings repeat across families: channel appears as both TYPE_CH and TEMPLATE_CH,
         * and url as both TYPE_URL and BUTTON_TYPE_URL. The field a value came from, not the text
         * alone, decides its meaning.
         */
        const val TYPE_CH = "channel"
        const val TYPE_SERIES = "series"
        const val TYPE_URL = "url"
        const val TYPE_THEMATIC_RAIL = "thematic_rail"
        const val TYPE_ONE_CLICK = "one_click_sports"
        const val TYPE_EPG = "epg"
        const val TYPE_EPGSERIES = "epgSeries"
        const val TYPE_NPVR = "npvr"
        const val TYPE_NPVRSERIES = "npvrSeries"
        const val TYPE_PRODUCT = "product"
        const val TYPE_SHOP_ITEM = "shopItem"
        const val TYPE_OTT_EPG = "ottEpg"
        const val TYPE_CATEGORY = "category"
        const val TYPE_SPORT_LIVE = "sport_live"
        const val TYPE_SPORT_COMINGUP = "sport_comingup"
        const val TYPE_SPORT_CATCHUP = "sport_catchup"

        const val TEMPLATE_HERO_BANNER = "hero_banner_npx"
        const val TEMPLATE_ADHOC_BANNER = "ad_hoc_banner_npx"
        const val TEMPLATE_INLINE_BANNER = "inline_banner_npx"
        const val TEMPLATE_CONTINUE = "continue_watching"
        const val TEMPLATE_THEMATIC_BUTTON = "thematic_button"
        const val TEMPLATE_COMING = "coming_soon"
        const val TEMPLATE_CH = "channel"
        const val TEMPLATE_CHARA = "character"
        const val TEMPLATE_RECOMMEND = "recommend"
        const val TEMPLATE_6_UP = "6-UP"
        const val TEMPLATE_PORTRAIT = "portrait"
        const val TEMPLATE_LANDSCAPE = "landscape"
        const val TEMPLATE_SPORT = "sport_epg"
        const val TEMPLATE_CATALOG = "catalog"
        const val TEMPLATE_WATCHLIST = "from_your_watchlist"
        const val TEMPLATE_CLUB = "club_shopping"

        const val BUTTON_TYPE_DISABLED = "disabled"
        const val BUTTON_TYPE_URL = "url"

        const val SEE_ALL_MYCHANNELS = "MyChannels"
        const val SEE_ALL_MYONDEMAND = "MyOnDemand"
        const val SEE_ALL_HISTORY = "history"
        const val SEE_ALL_SPORT_SCHEDULE = "Sport-Schedule"
        const val SEE_ALL_WATCHLIST = "watchlist-all"
        /**
         * Unlike the other SEE_ALL values, this one ends in an equals sign and is left out of
         * SEE_ALL_GROUP, so contains on that list is false for it.
         */
        const val SEE_ALL_NODE = "nodeId="

        const val AUTO_GEN_TYPE_ONE_CLICK = "oneclick"
        const val AUTO_GEN_TYPE_DISNEY = "disney"
        const val AUTO_GEN_TYPE_HBO = "hbomax"

        @JvmStatic
        val BANNER_GROUP: List<String> =
            listOf(TEMPLATE_HERO_BANNER, TEMPLATE_ADHOC_BANNER, TEMPLATE_INLINE_BANNER)

        @JvmStatic
        val SEE_ALL_GROUP: List<String> =
            listOf(SEE_ALL_MYCHANNELS, SEE_ALL_MYONDEMAND, SEE_ALL_WATCHLIST, SEE_ALL_HISTORY, SEE_ALL_SPORT_SCHEDULE)

        /**
         * Only disney and hbomax are listed, so contains(AUTO_GEN_TYPE_ONE_CLICK) on this list is
         * false.
         */
        @JvmStatic
        val THIRD_PARTY_GROUP: List<String> =
            listOf(AUTO_GEN_TYPE_DISNEY, AUTO_GEN_TYPE_HBO)
    }

}
