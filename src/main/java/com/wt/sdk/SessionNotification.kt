/*
 * Wraps a JSON-RPC notification, keeping its method and copying its named parameters into its own
 * map at construction, while positional parameters are ignored. Helpers then read fixed keys from
 * that map.
 */
package com.wt.sdk

import jsonrpc.JsonRpcNotification
import mapper.convert
import participants.ParticipantInfo
import payload.ParticipantPayload

class SessionNotification(obj: JsonRpcNotification) {

    val method: String = obj.getMethod()

    val params: MutableMap<String, Any> = mutableMapOf()

    init {
        // With no named params, the map stays empty.
        obj.getNamedParams()?.let { params.putAll(it) }
    }

    fun getParam(key: String?): Any? {
        return params[key]
    }

    private fun paramsToString(): String {
        var result = ""
        for ((key, value) in params) {
            result += "$key=${value.toString()}, "
        }
        return result
    }

    internal fun getNotification(): String {
        // A missing key yields the text null rather than throwing, because toString is called on a
        // null value.
        return params["notification"].toString()
    }

    internal fun getParticipantId(): String {
        return params["participantId"].toString()
    }

    internal fun notificationParticipant(): ParticipantInfo {
        // Throws if the entry is missing or is not a ParticipantPayload.
        return (params["participant"] as ParticipantPayload).convert()
    }

    override fun toString(): String {
        return "Notification: $method - ${paramsToString()}"
    }
}
