/*
 * Pairs an id with its injection timestamp; plain data only.
 */
package com.valnolio.inthegametv.data

data class InjectionLog(
    val id: String,
    val injectionTimestamp: Long
)
