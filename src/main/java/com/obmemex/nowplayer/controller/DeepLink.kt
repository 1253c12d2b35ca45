/*
 * Defines the deep-link scheme, two hosts, and the path and parameter names as compile-time
 * strings, plus two helpers that return fixed subsets of them as lists. Kotlin string equality is
 * case-sensitive, so a value compared against these must match exactly, as with curatedSeries or
 * sportsScheduleId.
 */
package com.obmemex.nowplayer.controller

class DeepLink {

    companion object {

        /**
         * Source retention keeps this annotation out of compiled classes, so reflection cannot see
         * it.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class DeepLink

        const val SCHEME = "nowplayerapp"
        const val HOST   = "nowplayer.now.com"
        /**
         * HOST and HOST2 are separate values, so a host check against only one of them rejects the
         * other.
         */
        const val HOST2  = "now-tv.now.com"

        const val LIVE_PLAYER = "liveplayer"
        const val VOD_PLAYER = "vodplayer"
        const val SEARCH = "search"
        const val CHANNEL = "channel"
        const val HOME = "home"
        const val NODE = "node"
        const val GROUPWATCH = "groupwatch"
        const val WORLD_CUP_2022 = "worldcup2022"
        const val EURO_2024 = "euro2024"
        const val SPORTS_SCHEDULE = "sportsSchedule"
        const val TV_GUIDE = "tvguide"
        const val VR = "vrlive"
        const val MATCHALERT = "matchalert"

        // SPORT
        const val SPORTS = "sports"
        const val SPORT_NBA = "nba"
        const val SPORT_CRICKET = "cricket"
        const val SPORT_RUGBY = "rugby"
        const val SPORT_TENNIS = "tennis"
        const val SPORT_SNOOKER = "snooker"
        const val SPORT_GOLF = "golf"
        const val SPORT_BADMINTON = "badminton"
        const val SPORT_OTHER = "othersports"
        const val SPORT_F1 = "f1"
        const val SPORT_HORSE_RACING = "horseracing"

        // PRODUCT
        const val PRODUCT = "product"
        const val CURATED_SERIES = "curatedSeries"
        const val CURATED_PRODUCT = "curatedProduct"

        //MYNOW
        const val MYNOW = "mynow"
        /**
         * A comparison with MYNOW alone does not match mynowctrl, the alias.
         */
        const val MYNOW_ALIAS = "mynowctrl"
        const val MYNOW_WATCHLIST = "watchlist"
        const val MYNOW_DOWNLOAD = "download"

        const val PANDA = "panda"
        const val SERIES = "series"
        const val SERIES_SPORTS = "series_sports"

        const val AI_ASSISTANT = "ai-assistant"
        const val DISCOVER = "discover"

        const val SPORTS_SCHEDULE_ID = "sportsScheduleId"
        const val PLAY_CHANNEL = "playChannel"

        //Other Deeplink id / param
        const val PROGRAM_ID = "programId"
        const val FILTER_TYPE = "filterType"
        const val SEARCH_TERM = "term"

        /**
         * Builds a new read-only list on each call. For example, contains is true for euro2024 and
         * sportsSchedule but false for worldcup2022, which is left out.
         */
        fun getSportGroup(): List<String> {
            return listOf(SPORTS, EURO_2024, SPORT_NBA, SPORT_CRICKET, SPORT_RUGBY, SPORT_TENNIS, SPORT_SNOOKER, SPORT_GOLF, SPORT_BADMINTON, SPORT_OTHER, SPORT_F1, SPORT_HORSE_RACING, SPORTS_SCHEDULE)
        }

        fun getLandingGroup(): List<String> {
            return listOf(PANDA, AI_ASSISTANT, DISCOVER)
        }
    }

}
