package com.valnolio.inthegametv.flexi.domain.model

/**
 * A node of a flexi that a data mapping can write to, found by its class id.
 */
interface IFlexiP {
    val classId: String?
}
