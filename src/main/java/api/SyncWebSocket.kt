/*
 * Keeps one live WebSocket to the sync server at a time and turns its JSON traffic into
 * SyncCallbacks calls. connect() replaces the current Client. Each Client callback first checks
 * that it is still the current one, so events from a replaced socket are ignored. Every callback
 * and every parsed message runs as a task on executor, not on the socket's own thread. An
 * unexpected close schedules a reconnect through connect(), and retries counts the attempts up to
 * MAX_RETRIES. close() pushes retries to that limit, so the next close is reported instead of
 * retried.
 */
package api

import com.norvofen.sdk.data.SyncClient
import model.FrequencyResponse
import model.SynchronizeResponse
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import socket.SyncCallbacks
import util.Logger
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * The sync server's socket. Messages are JSON objects {"type", "data"}; each one the server
 * sends is handed to callbacks on executor. A connection that drops while open is retried a few
 * times before the close is reported.
 */
class SyncWebSocket(
    private val url: String?,
    private val executor: ExecutorService,
    private val callbacks: SyncCallbacks
) {
    enum class State {
        CONNECTING, CONNECTED, DISCONNECTED;

        fun isConnected(): Boolean = this == CONNECTED
    }

    /**
     * Null until connect() is first called. connect() sets it to CONNECTING, and the current
     * Client's callbacks then set it to CONNECTED or DISCONNECTED.
     */
    @Volatile
    var connectionState: State? = null
        private set

    @Volatile
    private var client: Client? = null
    /**
     * Counts the reconnect attempts made since the last successful open. onOpen resets it to 0,
     * and close() sets it to MAX_RETRIES so that no further retry happens.
     */
    private var retries = 0

    @Volatile
    private var closed = false

    /** Opens a new socket; the one before it, if any, is dropped silently. */
    fun connect() {
        closed = false
        val old = client
        // The old socket's onClose then fails its this === client check, so no retry and no close
        // callback fires for it.
        client = null
        old?.close()
        val c = Client(URI(url))
        client = c
        connectionState = State.CONNECTING
        c.connect()
    }

    fun close() {
        closed = true
        // With the limit reached, the onClose that follows reports the close instead of
        // reconnecting.
        retries = MAX_RETRIES
        client?.close()
    }

    fun send(text: String) {
        val c = client
        // Messages are dropped without an error while no socket is open, including during
        // CONNECTING and between retries.
        if (c != null && c.isOpen) {
            c.send(text)
        }
    }

    fun position(id: String, position: Long, rate: Float, timestamp: Long) {
        val data = JSONObject().put("id", id).put("position", position).put("rate", rate.toDouble())
            .put("timestamp", timestamp)
        send(JSONObject().put("type", "position").put("data", data).toString())
    }

    private fun onServerMessage(text: String) {
        val json = JSONObject(text)
        val data = json.optJSONObject("data") ?: JSONObject()
        // A missing required field, such as serverTime, makes getLong or getString throw;
        // onMessage catches that and logs the message. Unknown types are only logged.
        when (json.optString("type")) {
            "timestamp" -> callbacks.onSyncTimestampResponse(data.getLong("serverTime"))
            "frequency" -> callbacks.onFrequencyResponse(FrequencyResponse(data.getString("id"), data.getInt("seconds")))
            "synchronize" -> callbacks.onSynchronizeResponse(
                SynchronizeResponse(data.getLong("position"), data.getLong("sentTime")))
            "client_list" -> {
                val clients = data.optJSONArray("clients")
                val list = mutableListOf<SyncClient>()
                // A missing clients array gives an empty list, not an error.
                for (i in 0 until (clients?.length() ?: 0)) {
                    val c = clients!!.getJSONObject(i)
                    list.add(SyncClient(c.optString("id"), c.optString("name")))
                }
                callbacks.onClientListResponse(list)
            }
            "sync_group_play" -> callbacks.onSyncGroupPlay(data.optString("clientId", null))
            "sync_group_pause" -> callbacks.onSyncGroupPause(data.optString("clientId", null))
            "set_group_position" -> callbacks.onSyncGroupPosition(data.optString("clientId", null),
                if (data.has("position")) data.getLong("position") else null)
            else -> Logger.info("unknown sync message: $text")
        }
    }

    private inner class Client(uri: URI) : WebSocketClient(uri) {
        private var opened = false

        override fun onOpen(handshakedata: ServerHandshake?) {
            if (this !== client) return
            opened = true
            retries = 0
            connectionState = State.CONNECTED
            executor.execute { callbacks.onOpen(handshakedata) }
        }

        override fun onMessage(message: String) {
            if (this !== client) return
            executor.execute {
                try {
                    onServerMessage(message)
                } catch (e: Exception) {
                    Logger.error("bad sync message $message: ${e.message}")
                }
            }
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            if (this !== client) return
            connectionState = State.DISCONNECTED
            // A retry happens only if the socket had opened or a retry chain is already running.
            // Example: an open socket drops, and retries goes 1, 2, 3 as each new attempt fails to
            // open; the fourth close reports onClose. A first connect that never opens reports at
            // once.
            if ((opened || retries > 0) && retries < MAX_RETRIES) {
                retries++
                executor.execute { callbacks.onReconnecting() }
                executor.execute {
                    // The delay runs as an executor task and holds one of its threads for a
                    // second. The check that follows skips the reconnect if connect() or close()
                    // was called in the meantime.
                    TimeUnit.MILLISECONDS.sleep(RETRY_DELAY_MS)
                    if (this === client && !closed) connect()
                }
            } else {
                executor.execute { callbacks.onClose(code, reason, remote) }
            }
        }

        override fun onError(ex: Exception?) {
            if (this !== client) return
            executor.execute { callbacks.onError(ex) }
        }
    }

    private companion object {
        const val MAX_RETRIES = 3
        const val RETRY_DELAY_MS = 1000L
    }
}
