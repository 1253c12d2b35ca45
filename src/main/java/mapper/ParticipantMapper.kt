package mapper

import com.wt.sdk.data.participant.ParticipantType
import participants.ParticipantInfo
import payload.ParticipantPayload

/**
 * The remote participant the payload describes, without a peer connection yet. An unknown type
 * name gives a full participant.
 */
fun ParticipantPayload.convert(): ParticipantInfo {
    val info = ParticipantInfo()
    info.id = id
    info.name = name
    info.participantType = ParticipantType.values().firstOrNull { it.name == participantType }
        ?: ParticipantType.FULL_PARTICIPANT
    info.oldParticipantId = oldParticipantId
    info.isSynchronizer = isSynchronizer
    info.isBroadcaster = isBroadcaster
    info.isViewer = isViewer
    info.isAudioEnabled = audioEnabled
    info.isVideoEnabled = videoEnabled
    info.isStreamAudio = streamAudio
    info.isStreamVideo = streamVideo
    info.timestamp = timestamp
    return info
}
