/*
 * Declares a parcelable snapshot of an interaction's answer flag and remaining times, with a
 * default consistency check.
 */
package com.valnolio.inthegametv.itg.savingState

import android.os.Parcelable

interface ITGInteractionSavedState : Parcelable {

	val didAnswer : Boolean?

	val activityTimeLeftMillis : Long

	val feedbackTimeLeftMillis : Long?

	fun invalidateSavedState(
			requestedActivityTime: Long,
			requestedFeedbackTime: Long?,
			initiatedTime: Long,
			currentTime: Long
	) : ITGInteractionSavedState

	/**
	 * True when unanswered with both timers at zero, answered with feedback left, or not answered
	 * with activity left.
	 */
	fun isValid() : Boolean {

		if (didAnswer == false && activityTimeLeftMillis == 0L && feedbackTimeLeftMillis != null && feedbackTimeLeftMillis == 0L)
			return true

		if (didAnswer == true && (feedbackTimeLeftMillis ?: 0L) > 0L)
			return true

		if ((didAnswer == null || didAnswer == false) && activityTimeLeftMillis > 0L)
			return true

		return false
	}

}
