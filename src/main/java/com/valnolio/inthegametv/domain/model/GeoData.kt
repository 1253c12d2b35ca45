/*
 * Optional country, region and city; any of them may be null.
 */
package com.valnolio.inthegametv.domain.model

data class GeoData(
    val country: String?,
    val region: String?,
    val city: String?
)
