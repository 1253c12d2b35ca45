/*
 * Maps the layout-neutral ideas of start and end onto Android's left and right focus directions
 * and next-focus ids. The direction checks follow the view's own layout direction, while the start
 * and end id properties follow Translation.isRTL(), reading and writing the right or left id as
 * that reports.
 */
package com.valnolio.inthegametv.utils

import android.view.View

internal object DirectionHelper {

    fun View.isDirectionStart(direction: Int): Boolean {
        return if (layoutDirection == View.LAYOUT_DIRECTION_LTR) direction == View.FOCUS_LEFT else direction == View.FOCUS_RIGHT
    }

    fun View.isDirectionEnd(direction: Int): Boolean {
        return if (layoutDirection == View.LAYOUT_DIRECTION_LTR) direction == View.FOCUS_RIGHT else direction == View.FOCUS_LEFT
    }

    var View.nextFocusStartId: Int
        get() {
            return if (Translation.isRTL()) nextFocusRightId else nextFocusLeftId
        }
        set(value) {
            if (Translation.isRTL()) nextFocusRightId = value else nextFocusLeftId = value
        }

    var View.nextFocusEndId: Int
        get() {
            return if (!Translation.isRTL()) nextFocusRightId else nextFocusLeftId
        }
        set(value) {
            if (!Translation.isRTL()) nextFocusRightId = value else nextFocusLeftId = value
        }
}
