package com.wt.sdk

/**
 * Connection-quality callbacks: the local socket dropping and coming back, a remote participant dropping.
 */
interface SessionConnectionListener {
    fun onLocalConnectionLost()
    fun onLocalConnectionResumed()
    fun onRemoteConnectionLost(participantId: String)
}
