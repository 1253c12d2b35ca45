package com.valnolio.inthegametv.domain.model

/**
 * A sequence fetched from the backend together with the activities its items point to.
 */
data class SequenceExtended(
    val sequence: Sequence,
    val items: List<IActivity>
) : IActivity
