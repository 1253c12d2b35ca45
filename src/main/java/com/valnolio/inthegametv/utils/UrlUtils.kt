/*
 * String extensions that check URLs: empty strings fail, non-empty ones must match the platform
 * WEB_URL pattern, and template braces are neutralised first.
 */
package com.valnolio.inthegametv.utils

import android.text.TextUtils
import android.util.Patterns
import java.net.URI

object UrlUtils {
    fun String.isValidUrl(): Boolean =
        when {
            TextUtils.isEmpty(this) -> false
            else -> Patterns.WEB_URL.matcher(this).matches()
        }

    fun String.isValidTemplateUrl(): Boolean {
        // Each brace-delimited segment becomes a plain word so template variables do not break the
        // pattern match.
        val updatedValue = this.replace(Regex("""\{[^}]+\}"""), "placeholder")
        return updatedValue.isValidUrl()
    }

    fun String.isAbsoluteURL(): Boolean {
        return try {
            val uri = URI(this)
            uri.isAbsolute
        } catch (e: Exception) {
            // Unparseable input prints its stack trace and counts as not absolute.
            e.printStackTrace()
            false
        }
    }
}
