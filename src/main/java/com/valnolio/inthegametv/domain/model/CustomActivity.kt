/*
 * Pairs an activity id with its type string; plain data.
 */
package com.valnolio.inthegametv.domain.model

data class CustomActivity(
    val id: String,
    val type: String
)
