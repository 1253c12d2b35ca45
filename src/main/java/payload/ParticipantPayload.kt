package payload

import net.minidev.json.JSONObject

/**
 * A participant as the server describes it, in a notification's "participant" param or in a
 * reply's participant list. Missing keys keep the defaults.
 */
class ParticipantPayload(jo: JSONObject) {
    val id: String = jo["id"]?.toString() ?: ""
    val name: String = jo["name"]?.toString() ?: ""
    val participantType: String = jo["participantType"]?.toString() ?: ""
    val oldParticipantId: String = jo["oldParticipantId"]?.toString() ?: ""
    val isSynchronizer: Boolean = flag(jo, "isSynchronizer", false)
    val isBroadcaster: Boolean = flag(jo, "isBroadcaster", false)
    val isViewer: Boolean = flag(jo, "isViewer", false)
    val audioEnabled: Boolean = flag(jo, "audioEnabled", true)
    val videoEnabled: Boolean = flag(jo, "videoEnabled", true)
    val streamAudio: Boolean = flag(jo, "streamAudio", false)
    val streamVideo: Boolean = flag(jo, "streamVideo", false)
    val timestamp: Long = (jo["timestamp"] as? Number)?.toLong() ?: 0L

    private fun flag(jo: JSONObject, key: String, default: Boolean): Boolean =
        jo[key]?.toString()?.toBoolean() ?: default
}
