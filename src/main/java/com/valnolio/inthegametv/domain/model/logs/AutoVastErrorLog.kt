package com.valnolio.inthegametv.domain.model.logs

/**
 * Thrown when an automatic VAST value cannot be read; the resolver logs it as it is.
 */
class AutoVastErrorLog(message: String) : Exception(message) {
    override fun toString(): String = "AutoVastErrorLog: $message"
}
