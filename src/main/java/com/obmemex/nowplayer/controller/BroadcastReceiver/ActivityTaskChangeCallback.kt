/*
 * Defines the broadcast contract for picture-in-picture and player task events: the intent action
 * to filter on, the extra keys that carry an action code and its data, the integer codes, and a
 * source-only annotation that limits an Int to those codes. Implementers get the decoded code plus
 * the raw extras through onActivityTaskChanged.
 */
package com.obmemex.nowplayer.controller.BroadcastReceiver

import android.content.Context
import android.os.Bundle
import androidx.annotation.IntDef

import kotlin.annotation.AnnotationRetention

interface ActivityTaskChangeCallback  {

    companion object {
        const val PIP_ACTION_FILTER = "com.obmemex.nowplayer.PIP_ACTION_FILTER"
        const val PIP_ACTION = "PIP_Action"
        const val ACTION_DATA = "Action_Data"

        const val INVALID = -1
        const val RESUME_PIP_PLAYER = 1
        const val CLOSE_PIP_PLAYER = 2
        const val CLOSE_PIP_PLAYER_WITH_DIALOG = 3

        const val SHOW_PROGRESS_DIALOG = 4
        const val HIDE_PROGRESS_DIALOG = 5

        const val SET_FULL_SCREEN_FLAG = 6

        /**
         * The codes are not contiguous, since 9 and 10 are unused, and the annotation is checked
         * only at lint time.
         */
        const val BACK_TO_LIVE_PLAYER = 11
        const val GOTO_MORE_PANDA = 12

        const val VE_TRAILER_PLAYBACK_END = 7
        const val VOD_PLAYBACK_END = 8

        @IntDef(INVALID, CLOSE_PIP_PLAYER, CLOSE_PIP_PLAYER_WITH_DIALOG, SHOW_PROGRESS_DIALOG, HIDE_PROGRESS_DIALOG, SET_FULL_SCREEN_FLAG, RESUME_PIP_PLAYER, BACK_TO_LIVE_PLAYER, GOTO_MORE_PANDA, VE_TRAILER_PLAYBACK_END, VOD_PLAYBACK_END)
        @Retention(AnnotationRetention.SOURCE)
        annotation class PIPAction()
    }


    fun onActivityTaskChanged(context: Context?, @Companion.PIPAction action: Int, data: Bundle?);
}
