/*
 * Every frame from SocketHolder is parsed on the socket's thread and then handled on executor. A
 * frame with a method key is a notification; any other frame is a reply picked by its numeric id.
 * SDP answers, offers and ICE candidates go straight to the matching peer in registry, and
 * everything else becomes a SessionEvents call. connectionState moves from CONNECTING to CONNECTED
 * on open and to CLOSED on any close, and the value it had before the close decides whether the
 * session ends or reconnects.
 */
package jsonrpc

import com.wt.sdk.SessionError
import com.wt.sdk.SessionEvents
import com.wt.sdk.SessionNotification
import com.wt.sdk.SessionResponse
import com.wt.sdk.log
import com.wt.sdk.params.MediaConfiguration
import connection.ConnectionState
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import org.webrtc.IceCandidate
import payload.ParticipantPayload
import java.net.URI
import java.util.concurrent.ExecutorService

/**
 * The signalling socket: replies (matched by SessionApi's fixed request ids) and the server's
 * notifications are turned into SessionEvents calls, which run on executor in arrival order.
 */
class JsonRpcWebSocketClient(
    uri: URI,
    private val events: SessionEvents,
    private val executor: ExecutorService
) : SocketListener {
    /**
     * Volatile because the socket's thread writes it in onOpen and onClose, while the public
     * setter lets other threads set CLOSED before asking for a close.
     */
    @Volatile
    var connectionState: ConnectionState = ConnectionState.CONNECTING

    /**
     * The holder gets this client as its listener, so the socket's callbacks arrive in the
     * overrides below.
     */
    val holder: SocketHolder = SocketHolder(uri, this)

    /**
     * Replies and notifications look a peer up here by participant id, and an id with no peer
     * silently drops its SDP or candidate.
     */
    val registry: PeerRegistry = PeerRegistry()

    /**
     * Each call wraps the holder's current connection in a new engine, so after a reset it reports
     * on the fresh socket.
     */
    fun isOpen(): Boolean = holder.engine.isOpen()

    override fun onOpen() {
        connectionState = ConnectionState.CONNECTED
        executor.execute { events.onSocketConnected() }
    }

    /**
     * A close the SDK asked for (state already CLOSED) or a connection that never opened ends
     * the session; losing an open connection starts a reconnect.
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        // This is read before being overwritten. A close while still CONNECTING, or after CLOSED
        // was set, gives lost = false, so onDisconnected follows.
        val lost = connectionState == ConnectionState.CONNECTED
        connectionState = ConnectionState.CLOSED
        executor.execute {
            if (lost) {
                // onConnectionLost is queued before onReconnecting, so listeners see the loss
                // first.
                events.onConnectionLost()
                events.onReconnecting()
            } else {
                // A null reason is passed on as an empty string.
                events.onDisconnected(code, reason ?: "", remote)
            }
        }
    }

    /**
     * Errors are only logged; state and events change only in onClose.
     */
    override fun onError(ex: Exception?) {
        "socket error: ${ex?.message}".log()
    }

    override fun onMessage(text: String) {
        // Text that is not a JSON object is dropped here, on the socket thread, without a log.
        val json = JSONValue.parse(text) as? JSONObject ?: return
        executor.execute {
            // An exception from handling one frame is logged and does not escape into the executor
            // task.
            try {
                if (json.containsKey("method")) {
                    dispatchNotification(json)
                } else {
                    dispatchResponse(json)
                }
            } catch (e: Exception) {
                "cannot handle $text: ${e.message}".log()
            }
        }
    }

    private fun dispatchResponse(json: JSONObject) {
        // A reply without a numeric id is ignored; an id of 2.0 becomes 2 and selects CONNECT.
        val id = (json["id"] as? Number)?.toInt() ?: return
        val error = json["error"] as? JSONObject
        // An error reply goes to onError whatever its id, so no id-specific handler runs.
        if (error != null) {
            events.onError(SessionError((error["code"] as? Number)?.toInt(),
                error["data"]?.toString(), error["message"]?.toString()))
            return
        }
        // A missing or non-object result becomes an empty object.
        val response = SessionResponse(id, json["result"] as? JSONObject ?: JSONObject())
        when (id) {
            GET_ICE -> events.onGetIce(response.mIceServers)
            CONNECT -> events.onSessionConnected(response.participantList(), response.sessionId,
                response.secret, response.serviceMode())
            START_MEDIA -> {
                // The answer reaches the peer before onLocalMediaStreamStarted is raised.
                registry.peers[response.participantId]?.processAnswer(response.sdpAnswer)
                events.onLocalMediaStreamStarted()
            }
            STOP_MEDIA -> events.onLocalMediaStreamStopped(response.participantId)
            SUBSCRIBE -> {
                registry.peers[response.participantId]?.processAnswer(response.sdpAnswer)
                // Only the first listed participant is reported, and an empty list raises no
                // event, although the answer was already applied.
                response.participantList().firstOrNull()?.let {
                    events.onRemoteParticipantSubscribed(it, response.participantId)
                }
            }
            UNSUBSCRIBE -> response.participantList().firstOrNull()?.let {
                events.onRemoteParticipantUnsubscribed(it, response.participantId)
            }
            // Any other id matches no branch and is ignored.
            SESSION_STATE -> events.onSessionState(response.participantList(), response.sessionId,
                response.secret, response.serviceMode())
        }
    }

    private fun dispatchNotification(json: JSONObject) {
        // Null values are dropped, and a participant object is wrapped in ParticipantPayload;
        // other values pass unchanged.
        val params = LinkedHashMap<String, Any>()
        (json["params"] as? JSONObject)?.forEach { (key, value) ->
            if (value != null) {
                params[key] = if (key == "participant" && value is JSONObject) ParticipantPayload(value) else value
            }
        }
        // An unknown method matches no branch and is dropped.
        val notification = SessionNotification(JsonRpcNotification(json["method"].toString(), params))
        when (notification.method) {
            "participantJoined" -> events.onNewParticipant(notification.notificationParticipant())
            "participantLeft" -> events.onParticipantLeft(notification.getParticipantId(),
                notification.getParam("connectionLost") == true)
            "mediaStarted" -> events.onRemoteParticipantMediaStarted(notification.notificationParticipant())
            "mediaStopped" -> events.onRemoteParticipantMediaStopped(notification.notificationParticipant())
            "mediaStateChanged" -> events.onRemoteParticipantMediaStateChanged(
                notification.getParticipantId(),
                MediaConfiguration.MediaType.valueOf(notification.getParam("mediaType").toString()),
                MediaConfiguration.MediaState.valueOf(notification.getParam("mediaState").toString()))
            "iceCandidate" -> registry.peers[notification.getParticipantId()]?.addRemoteIceCandidate(
                IceCandidate(notification.getParam("sdpMid")?.toString(),
                    (notification.getParam("sdpMLineIndex") as? Number)?.toInt() ?: 0,
                    notification.getParam("candidate")?.toString()))
            "incomingConnection" -> registry.peers[notification.getParticipantId()]
                ?.processOffer(notification.getParam("sdpOffer").toString())
            "notification" -> {
                // Chat messages travel as "chat_<text>"; other notifications carry no message.
                val text = notification.getNotification()
                // For example, "chat_hello" reaches onMessageReceived as "hello".
                if (text.startsWith(CHAT_PREFIX)) {
                    events.onMessageReceived(notification.getParticipantId(), text.removePrefix(CHAT_PREFIX))
                }
            }
            "switchMode" -> events.onSwitchMode()
        }
    }

    /**
     * Each reply's id selects its handler in dispatchResponse, so a new request type needs both a
     * constant and a branch.
     */
    private companion object {
        const val GET_ICE = 1
        const val CONNECT = 2
        const val START_MEDIA = 3
        const val STOP_MEDIA = 4
        const val SUBSCRIBE = 5
        const val UNSUBSCRIBE = 6
        const val SESSION_STATE = 10
        const val CHAT_PREFIX = "chat_"
    }
}
