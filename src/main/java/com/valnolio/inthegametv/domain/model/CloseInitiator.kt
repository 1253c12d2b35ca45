/*
 * CloseInitiator lists the reasons a shown interaction can close. fromConstants maps four boolean
 * flags onto one of these reasons.
 */
package com.valnolio.inthegametv.domain.model

enum class CloseInitiator {
    TIME_OUT,
    FEEDBACK_TIME_OUT,
    NEW_SEQUENCE,
    USER,
    USER_ANSWERED,
    SWITCH_ACTIVITY,
    ANOTHER,
    REDRAW,
    INTERACTION_REQUESTED,
    POP_UP_REQUESTED,
    ACTION_REQUESTED,
    FLEXI_ERROR,
    ;

    companion object {
        fun fromConstants(
            popUpOpened: Boolean,
            fromButton: Boolean,
            closedByTimeOut: Boolean,
            closedBySequence: Boolean,
        ): CloseInitiator {
            // Checks run in priority order, so the first true flag wins. For example, popUpOpened
            // and fromButton both true give ACTION_REQUESTED, and all flags false give ANOTHER.
            return when {
                popUpOpened -> ACTION_REQUESTED
                fromButton -> USER
                closedByTimeOut -> TIME_OUT
                closedBySequence -> NEW_SEQUENCE
                else -> ANOTHER
            }
        }
    }
}
