package com.valnolio.inthegametv.utils

import android.view.View
import android.view.ViewParent
import com.google.gson.Gson
import com.valnolio.inthegametv.ITGOverlayView
import com.valnolio.inthegametv.flexi.data.model.FlexiModelResponse
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FlexiUtils {

    /**
     * The id is the MD5 hex string of the receiver, so equal strings always give equal ids.
     */
    internal fun String.genId(): String {
        return md5(this)
    }

    /**
     *  returns upper-case hex bytes, each followed by a space, e.g. "0A 1B 2C "
     */
    private fun md5(input: String): String {
        return try {
            MessageDigest.getInstance("MD5")
                .run {
                    update(input.toByteArray())
                    digest()
                }
                .fold(StringBuffer()) { acc, byte ->
                    acc.append(String.format("%02X ", byte))
                }
                .toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    internal fun String.parseFlexi(): FlexiModel? {
        return try {
            FlexiModelResponse.toDomain(
                Gson().fromJson(
                    this,
                    FlexiModelResponse::class.java
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun View.requireOverlay(): ITGOverlayView  {
        var parentRef: ViewParent = parent
        // Walks up the parent chain; the view must be attached somewhere beneath an
        // ITGOverlayView.
        while(parentRef !is ITGOverlayView) parentRef = parentRef.parent

        return parentRef
    }
}
