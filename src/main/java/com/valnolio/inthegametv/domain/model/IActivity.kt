package com.valnolio.inthegametv.domain.model

/**
 * An activity the overlay can show: a flexi, a sequence or a fetched sequence with its items.
 */
interface IActivity
