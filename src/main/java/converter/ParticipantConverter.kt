/*
 * Turns server participant JSON into a remote participant via ParticipantPayload's mapper.
 */
package converter

import com.wt.sdk.data.participant.Participant
import mapper.convert
import net.minidev.json.JSONObject
import payload.ParticipantPayload

object ParticipantConverter {
    fun convert(jo: JSONObject): Participant = ParticipantPayload(jo).convert()
}
