/*
 * A suspending check of a flexi's video that takes and returns a nullable flexi.
 */
package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.flexi.domain.model.FlexiModel

interface FlexiVideoChecker {
    suspend fun validateVideo(flexi: FlexiModel?): FlexiModel?
}
