/*
 * Identifies one viewed sequence step. key joins the four fields with slashes, so id s1, mode m,
 * index 2 and item a9 give "s1/m/2/a9".
 */
package com.valnolio.inthegametv.domain.model

data class ViewedSequenceItem(
    val sequenceId: String,
    val sequenceMode: String,
    val index: Int,
    val sequenceItemId: String
) {
    /**
     * The key stored in User.viewedSequenceItemIds.
     */
    val key: String
        get() = "$sequenceId/$sequenceMode/$index/$sequenceItemId"
}
