/*
 * Receives one participant's statistics as JSON, together with that participant.
 */
package com.wt.sdk.data.participant

import org.json.JSONObject

interface OnParticipantStatsListener {
    fun onStats(stats: JSONObject, participant: Participant)
}
