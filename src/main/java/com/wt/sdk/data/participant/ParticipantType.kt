package com.wt.sdk.data.participant

/**
 * The role a participant has in the room; sent to the server by name.
 */
enum class ParticipantType {
    FULL_PARTICIPANT,
    VIEWER,
    AV_BROADCASTER,
    A_BROADCASTER
}
