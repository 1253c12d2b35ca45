package model

/**
 * The sync server's answer on connect: this client's id and its report period.
 */
data class FrequencyResponse(val id: String, val seconds: Int)
