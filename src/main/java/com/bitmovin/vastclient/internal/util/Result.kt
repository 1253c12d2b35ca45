package com.bitmovin.vastclient.internal.util

/**
 * The outcome of a fetch, parse or resolution: either [Ok] with a value or [Err] with an error.
 */
sealed class Result<out T, out E>

data class Ok<out T>(val value: T) : Result<T, Nothing>()

data class Err<out E>(val error: E) : Result<Nothing, E>()

inline fun <T, E, R> Result<T, E>.map(transform: (T) -> R): Result<R, E> = when (this) {
    is Ok -> Ok(transform(value))
    is Err -> this
}
