/*
 * Five named options; their ordinals follow this declaration order.
 */
package com.valnolio.inthegametv.data

enum class CloseOption {
    OPEN, NEXT, DAY, WEEK, EIGHT_HOURS
}
