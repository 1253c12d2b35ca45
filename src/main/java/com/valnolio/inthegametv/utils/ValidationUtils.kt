/*
 * Username check: length 3 to 30 inclusive, every character a letter, digit or listed punctuation
 * or space, and at least one non-space character.
 */
package com.valnolio.inthegametv.utils

object ValidationUtils {

    private const val MAX_EMAIL_LENGTH = 50
    internal val ALLOWED_USERNAME_CHARS =
        listOf("'", "-", "_", ".", " ")
    private val USERNAME_LENGTH =
        3..30
    private val USERNAME_PREDICATE =
        { char: Char ->
            (char.isLetterOrDigit()) ||
                    (ALLOWED_USERNAME_CHARS.any { it.contains(char) })
        }

    fun String.isValidUsername(): Boolean =
        when {
            (USERNAME_LENGTH.first > length || USERNAME_LENGTH.last < length) -> false
            // A name of only spaces passes the character test but fails the any check.
            this.all(
                USERNAME_PREDICATE,
            ) && this.any { it != ' ' } -> true

            else -> false
        }
}
