/*
 * Validates the video elements of a FlexiModel by sending a HEAD request for each video URL.
 * Nested column elements are checked first, then gallery elements. A successful check writes
 * lastModified onto the element, so the returned model carries it. Any failure or exception yields
 * null.
 */
package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.flexi.domain.model.FlexiColumnKind
import com.valnolio.inthegametv.flexi.domain.model.FlexiElement
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel

class FlexiVideoCheckerImpl (private val networkCallExecutor: INetworkCallExecutor) : FlexiVideoChecker {
    override suspend fun validateVideo(flexi: FlexiModel?): FlexiModel? {
        return try {
            if (flexi == null)
                return null

            // Turns false only when a nested column video fails; the gallery loop below still runs
            // afterwards.
            var isValid = true

            flexi.objects?.let { flexiObjects ->
                objectIteration@ for (flexiObject in flexiObjects) {
                    for (row in flexiObject.rows) {
                        for (column in row.columns) {
                            if (!validateElement(column.element)) {
                                isValid = false
                                // The labelled break leaves all three loops at the first failure,
                                // which skips the remaining HEAD requests.
                                break@objectIteration
                            }
                        }
                    }
                }
            }

            flexi.objectsGallery?.let { flexiObjects ->
                for (flexiObject in flexiObjects){
                    if (!validateElement(flexiObject)) {
                        return null
                    }
                }
            }

            if (isValid) flexi else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * returns true if element is not a video or if is a video but the url is valid
     */
    private suspend fun validateElement(flexiElement: FlexiElement?) : Boolean {
        if (flexiElement == null) {
            return true
        }

        if (flexiElement.type != FlexiColumnKind.VIDEO) {
            return true
        }

        if (flexiElement.value.isNullOrEmpty()) {
            return false
        }

        // A null result means no last-modified value came back, so the video counts as invalid.
        val lastModified = networkCallExecutor.executeHeadAndGetLastModified(flexiElement.value!!)
        if (lastModified != null) {
            flexiElement.lastModified = lastModified
            return true
        }

        return false
    }
}
