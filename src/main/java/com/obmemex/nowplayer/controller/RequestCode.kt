/*
 * Assigns integer request codes as compile-time constants that callers inline. Apart from three
 * small codes and one literal, each code is GW_MASK plus an offset, and the offsets are grouped in
 * hundreds, such as 1102 to 1120 for TV binding and 1201 to 1206 for parental control. Every value
 * is distinct, and a new code that reused one could not be told apart by value.
 */
package com.obmemex.nowplayer.controller

class RequestCode {

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class ReqCode

        /**
         * These three codes sit below GW_MASK, clear of every offset code.
         */
        const val PLAYER_SESSION_EXPIRE = 300
        const val FIRST_TIME_LAUNCH_TAC = 100
        const val UNKNOWN = 200

        /**
         * Added as a plain base, so LOGIN_AI_ASSISTANT is 1000 + 21 = 1021.
         */
        const val GW_MASK = 1000
        /**
         * VE_PURCHASE (1101) sits in the 1100 band beside the TV binding codes, not among the
         * login codes at 1001 to 1021.
         */
        const val VE_PURCHASE = GW_MASK + 101
        const val LOGIN_ON_DEMAND_FILTER_SUBSCRIBED = GW_MASK + 1
        const val LOGIN_ADD_WATCH_LIST = GW_MASK + 2
        const val LOGIN_REMOVE_WATCH_LIST = GW_MASK + 3
        const val LOGIN_VE_PURCHASE = GW_MASK + 4
        const val LOGIN_SUBSCRIBE = GW_MASK + 5
        const val LOGIN_EPG_CAST = GW_MASK + 6
        const val LOGIN_VOD_CAST = GW_MASK + 7
        const val LOGIN_DOWNLOAD = GW_MASK + 8
        const val LOGIN_EPG_REC = GW_MASK + 9
        const val LOGIN_FILTER = GW_MASK + 10
        const val LOGIN_EPG_CHECKOUT = GW_MASK + 11
        const val LOGIN_VOD_CHECKOUT = GW_MASK + 12
        const val LOGIN_MYNOW = GW_MASK + 13
        const val LOGIN_REMOTE = GW_MASK + 14
        const val LOGIN_TUTORIAL = GW_MASK + 15
        const val LOGIN_DIABLE_LOCK = GW_MASK + 16
        const val LOGIN_ENABLE_HISTORY = GW_MASK + 17
        const val LOGIN_NOW_DOLLAR = GW_MASK + 18
        const val LOGIN_MATCH_ALERT = GW_MASK + 19
        const val LOGIN_WATCH_PARTY = GW_MASK + 20
        const val LOGIN_AI_ASSISTANT = GW_MASK + 21

        // TV Binding
        const val ON_DEMAND_FILTER = GW_MASK + 102
        const val TV_BIND_PURCHASE = GW_MASK + 103
        const val TV_BIND_EPG_CHECKOUT = GW_MASK + 104
        const val TV_BIND_VOD_CHECKOUT = GW_MASK + 105
        const val SUBSCRIBE = GW_MASK + 106
        const val TV_BIND_DOWNLOAD = GW_MASK + 107
        const val TV_BIND_ADD_WATCH_LIST = GW_MASK + 108
        const val TV_BIND_REMOVE_WATCH_LIST = GW_MASK + 109
        const val TV_BIND_VOD_CAST = GW_MASK + 110
        const val TV_BIND_EPG_CAST = GW_MASK + 111
        const val TV_BIND_EPG_REC = GW_MASK + 112
        const val TV_BIND_MYNOW = GW_MASK + 113
        const val TV_BIND_REMOTE = GW_MASK + 114
        const val TV_BIND_MUP = GW_MASK + 115
        const val TV_BIND_ENABLE_HISTORY = GW_MASK + 116
        const val TV_BIND_NOW_DOLLAR = GW_MASK + 117
        const val TV_BIND_MATCH_ALERT = GW_MASK + 118
        const val TV_BIND_WATCH_PARTY = GW_MASK + 119
        const val TV_BIND_AI_ASSISTANT = GW_MASK + 120

        // for parental control
        const val PARENTAL_EPG_CHECKOUT = GW_MASK + 201
        const val PARENTAL_VOD_CHECKOUT = GW_MASK + 202
        const val PARENTAL_DOWNLOAD = GW_MASK + 203
        const val PARENTAL_VOD_CAST = GW_MASK + 204
        const val PARENTAL_EPG_CAST = GW_MASK + 205
        const val PARENTAL_DISABLE = GW_MASK + 206

        // for NPVR change
        const val NPVR_REMOVED = GW_MASK + 301

        // for mynowctr filterType
        const val MYNOW_MYCHANNEL_FILTER = GW_MASK + 501

        // live chat
        const val LIVE_CHAT_FILE_DOWNLOAD = GW_MASK + 402
        const val LIVE_CHAT_FILE_CHOOSER_5 = GW_MASK + 403

        // ott sub
        const val OTT_SUB = GW_MASK + 401

        // profiles
        const val PROFILE_SELECT = GW_MASK + 601
        const val PROFILE_COLOR_SELECT = GW_MASK + 602
        const val PROFILE_UPDATED = GW_MASK + 603
        const val PROFILE_DELETE = GW_MASK + 604
        const val PROFILE_SELECT_NEXT = GW_MASK + 605

        // for CSL5G group watch
        const val GROUPWATCH_PERMISSION = GW_MASK + 700
        /**
         * Written as the literal 1701, which equals GW_MASK + 701, so it would not follow a change
         * to GW_MASK.
         */
        const val CSL5G_PHONE_STATE_PERMISSION = 1701
    }

}
