package com.wt.sdk.params

import com.wt.sdk.data.participant.ParticipantType

/**
 * The mutable state of one session, in the order of the constructor's flags. A new session is
 * mesh until the server's service mode says otherwise, so a camera preview gets the mesh path.
 */
class SessionParameters(
    var isReconnecting: Boolean,
    var isConnected: Boolean,
    var isSwitchingMode: Boolean,
    val audioEnabled: Boolean,
    var isNetworkLost: Boolean,
    val videoEnabled: Boolean,
    var isMesh: Boolean,
    var isCameraPreview: Boolean,
    var isWaitingForNetwork: Boolean,
    var participantType: ParticipantType
)
