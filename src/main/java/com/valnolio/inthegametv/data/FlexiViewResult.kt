/*
 * Holds one optional answer string from a flexi view.
 */
package com.valnolio.inthegametv.data

data class FlexiViewResult(
    val answer: String?
)
