package com.valnolio.inthegametv.data

/**
 * The channel's module settings, kept as the backend sends them.
 */
data class Modules(
    val enabled: List<String>?
)
