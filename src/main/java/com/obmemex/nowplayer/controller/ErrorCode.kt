/*
 * Lists numeric error codes as compile-time Int constants that callers inline, so changing a value
 * means rebuilding those callers.
 */
package com.obmemex.nowplayer.controller

class ErrorCode {

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class Code

        const val ERROR_CODE_NETWORK_DISCONNECTED = 440010

        const val ERROR_CODE_CHECKOUT_UNKNOWN_ITEM = 440100
        const val ERROR_CODE_INVALID_MOVIE_TYPE = 440200
        const val ERROR_CODE_INVALID_PURCHASE_TYPE = 440210
        /**
         * This value and the next start with 400 rather than 440, so a range test on 440000 to
         * 440999 would not include them.
         */
        const val ERROR_CODE_SESSION_NOT_FOUND = 400240
        const val ERROR_CODE_CANNOT_GO_ONLINE = 400360
        const val ERROR_CODE_INVALID_PURCHASE_PRICE = 440230

        const val ERROR_CODE_DOWNLOAD_PLAYING_PROGRAM = 440310
        const val ERROR_CODE_FAILED_TO_GET_DOWNLOAD_DATA = 440300

        const val ERROR_CODE_TV_ONLY = 440320
        const val ERROR_CODE_NO_STB = 440330
    }

}
