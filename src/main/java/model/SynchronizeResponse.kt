package model

/**
 * The group's position, as the server knew it at sentTime (server clock).
 */
data class SynchronizeResponse(val position: Long, val sentTime: Long)
