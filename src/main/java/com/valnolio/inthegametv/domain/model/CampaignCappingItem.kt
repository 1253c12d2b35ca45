/*
 * Pairs a campaign id with the time it was viewed.
 */
package com.valnolio.inthegametv.domain.model

data class CampaignCappingItem(
    val campaignId: String,
    val viewedAt: Long
)
