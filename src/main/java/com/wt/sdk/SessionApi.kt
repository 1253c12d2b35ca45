/*
 * Speaks JSON-RPC over a WebSocket for session signaling. Public request methods build a
 * named-parameter map and pass it to send, which tags it with a fixed numeric id per method and
 * writes it on the executor only when the client and its engine are open. The one mutable client,
 * jrpcWS, is shared state, and connectWebSocket must run first: before that, every request and
 * every peer operation silently does nothing. Peer bookkeeping and fan-out of media, subscribe and
 * type changes go through the client's registry. Peer callbacks are forwarded unchanged to
 * SessionEvents.
 */
package com.wt.sdk

import android.os.Build
import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.params.MediaConfiguration
import connection.ConnectionState
import jsonrpc.JsonRpcRequest
import jsonrpc.JsonRpcWebSocketClient
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.concurrent.ExecutorService
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import peer.Peer
import peer.SignalingApi
import wsenums.WebSocketRole

class SessionApi(
    private val wsUri: String?,
    private val executor: ExecutorService,
    private val sessionEvents: SessionEvents
) : SignalingApi {

    /**
     * Null until connectWebSocket runs. Each call to connectWebSocket replaces it with a fresh
     * client and closes the previous one.
     */
    private var jrpcWS: JsonRpcWebSocketClient? = null
    /**
     * Created empty in init and read only when usingSelfSigned is true, as the source of trust
     * managers for the TLS context.
     */
    private var keyStore: KeyStore? = null
    /**
     * In connectWebSocket, chooses between trust managers built from keyStore and the platform
     * default trust.
     */
    private var usingSelfSigned = false

    /**
     * Loading with a null stream and a null password initializes an empty key store. Any failure
     * is only printed, which leaves keyStore null if getInstance failed, or unloaded if load
     * failed.
     */
    init {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore?.load(null, null)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a request with the given method and id, then writes it later on the executor.
     * Positional params are cleared only when named ones are given. The write is skipped silently
     * when there is no client, the client is closed, its holder is null or its engine is closed.
     * The try covers only building and scheduling the request. Exceptions thrown inside the task
     * occur on the executor's thread and are not caught here.
     */
    private fun send(method: String, id: Int, namedParameters: HashMap<String, Any?>? = null) {
        try {
            val request = JsonRpcRequest().apply {
                this.method = method
                if (namedParameters != null) {
                    namedParams = namedParameters
                    positionalParams = null
                }
                this.id = id
            }
            executor.execute {
                jrpcWS?.let {
                    if (it.isOpen()) {
                        it.holder?.let { holder ->
                            val text = request.toString()
                            if (holder.engine.isOpen()) {
                                val engine = holder.engine
                                // frames the text for the client role and writes it to the socket
                                engine.send(engine.draft.createFrames(text, engine.role == WebSocketRole.CLIENT))
                            }
                        }
                        // Logged whenever the client is open, even when no holder or open engine
                        // let the frame be written.
                        request.toString().log()
                    }
                }
            }
        } catch (ex: Exception) {
            "Error sending request: $method".log()
        }
    }

    /**
     * A peer already stored under the same id goes through registry.remove before the new one is
     * put in, rather than being overwritten in the map directly. Does nothing while jrpcWS is
     * null.
     */
    override fun addPeer(peer: Peer) {
        jrpcWS?.registry?.let { registry ->
            if (registry.peers.containsKey(peer.id)) {
                registry.remove(peer.id)
            }
            registry.peers[peer.id] = peer
        }
    }

    /**
     * Calls close on each registered peer, then empties the map.
     */
    override fun clearPeers() {
        jrpcWS?.registry?.let {
            for ((_, value) in it.peers.entries) {
                value.close()
            }
            it.peers.clear()
        }
    }

    /**
     * Closes with code 1012 on the caller's thread and leaves connectionState as it is.
     * disconnectWebSocket, by contrast, uses 1000 and runs on the executor.
     */
    fun closeWebSocket() {
        jrpcWS?.let {
            if (it.isOpen()) {
                it.holder?.run {
                    engine.close(1012, "", false)
                }
            }
        }
    }

    /**
     * Sends connect with id 2. Only a reconnect adds oldParticipantSecret and oldParticipantId.
     * For example, isReconnect false gives the top-level keys user, client and participantType,
     * and true adds the two old-participant keys. The client map carries the mesh flag and a
     * user_agent built from Build fields.
     */
    fun connectToSession(
        name: String,
        secret: String,
        oldParticipantId: String,
        isReconnect: Boolean,
        isMesh: Boolean,
        type: ParticipantType
    ) {
        val params = HashMap<String, Any?>().apply {
            put("user", name)
            if (isReconnect) {
                put("oldParticipantSecret", secret)
                put("oldParticipantId", oldParticipantId)
            }
            put("client", HashMap<String, Any>().apply {
                put("mesh", isMesh)
                put("user_agent", HashMap<String, Any>().apply {
                    put(
                        "sdk",
                        "${Build.VERSION.SDK_INT}, WT_SDK_VERSION=2.4.3, " +
                                "BUILD_TYPE=release, id: ${Build.ID}"
                    )
                    put("agent", "${Build.MANUFACTURER} ${Build.MODEL}/${Build.HARDWARE}")
                    put("platform", "android ${Build.VERSION.RELEASE}")
                    put("type", "android")
                })
            })
            // Stored as the enum value itself, so what goes on the wire depends on how the request
            // serializes it.
            put("participantType", type)
        }
        send("connect", 2, params)
    }

    /**
     * The lock guards only the scheduling; the task runs later on the executor, outside the lock.
     * connectionState becomes CLOSED even when the socket is not open.
     */
    fun disconnectWebSocket() {
        synchronized(this) {
            try {
                executor.execute {
                    jrpcWS?.run {
                        if (connectionState != ConnectionState.CLOSED) {
                            connectionState = ConnectionState.CLOSED
                        }
                        if (isOpen()) {
                            if (holder?.engine?.isOpen() == true) {
                                holder?.let {
                                    // a normal close is only sent once the write thread exists
                                    if (it.writeThread != null) {
                                        it.engine.close(1000, "", false)
                                    }
                                }
                                connectionState = ConnectionState.CLOSED
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                "disconnectWebSocket".log()
            }
        }
    }

    /**
     * Returns null both when no client exists and when the id is unknown.
     */
    fun getExistPeer(id: String): Peer? {
        return jrpcWS?.registry?.peers?.get(id)
    }

    /**
     * False when no client exists, because the null result of the chain is compared with true.
     */
    fun ifPeerExist(id: String): Boolean {
        return jrpcWS?.registry?.peers?.containsKey(id) == true
    }

    /**
     * Calls localConnectionLost on every registered peer.
     */
    fun localConnectionLost(connectionLost: Boolean) {
        jrpcWS?.registry?.let { registry ->
            registry.peers.entries.forEach {
                it.value.localConnectionLost()
            }
        }
    }

    override fun onLocalParticipantTypeChanged(participantType: ParticipantType) {
        jrpcWS?.registry?.peers?.entries?.forEach {
            it.value.onLocalParticipantTypeChanged(participantType)
        }
    }

    /**
     * Delegates to the registry and does nothing before connectWebSocket.
     */
    override fun removePeer(id: String) {
        jrpcWS?.registry?.remove(id)
    }

    /**
     * Pings on the caller's thread without an open check, unlike send, which goes through the
     * executor.
     */
    fun sendPing() {
        jrpcWS?.holder?.run {
            engine.sendPing()
        }
    }

    /**
     * Fans the participant type out to every registered peer. The overload that takes an SDP offer
     * sends the startMediaStream request instead.
     */
    override fun startLocalMediaStream(pType: ParticipantType) {
        jrpcWS?.registry?.let {
            for ((_, value) in it.peers.entries) {
                value.startLocalMediaStream(pType)
            }
        }
    }

    /**
     * Calls subscribe on every registered peer.
     */
    override fun subscribeToBroadcasters() {
        jrpcWS?.registry?.peers?.entries?.let {
            for ((_, value) in it) {
                value.subscribe()
            }
        }
    }

    /**
     * Passes the renegotiation flag to the unsubscribe of every registered peer.
     */
    override fun unsubscribeFromBroadcasters(isRenegotiationNeeded: Boolean) {
        jrpcWS?.registry?.peers?.entries?.let {
            for ((_, value) in it) {
                value.unsubscribe(isRenegotiationNeeded)
            }
        }
    }

    /**
     * Wraps the text as the only parameter of a sendNotification request with id 12.
     */
    private fun sendNotification(notification: String) {
        send(
            "sendNotification",
            12,
            HashMap<String, Any?>().apply {
                put("notification", notification)
            }
        )
    }

    /**
     * Null values are put into the map as they are, so a null field is still present as a key.
     */
    override fun addIceCandidate(sdpMid: String?, sdpMLineIndex: Int?, participantId: String?, candidate: String?) {
        send(
            "addIceCandidate",
            8,
            HashMap<String, Any?>().apply {
                put("sdpMid", sdpMid)
                put("sdpMLineIndex", sdpMLineIndex)
                put("participantId", participantId)
                put("candidate", candidate)
            }
        )
    }

    /**
     * Does nothing when the current client is open or wsUri is null. Otherwise a new client
     * replaces jrpcWS at once, and one executor task then closes the previous socket and connects
     * the new one, in that order. A malformed URI or a failed TLS setup is only printed, and
     * jrpcWS stays unchanged because both happen before the replacement.
     */
    fun connectWebSocket() {
        if (jrpcWS?.isOpen() == true) {
            return
        }
        if (wsUri == null) {
            return
        }
        try {
            URI(wsUri).let { uri ->
                val scheme: String? = uri.scheme
                val wsUrl = URI(wsUri)
                // TLS setup happens only for https and wss; a ws URI creates no SSLContext.
                if (scheme == "https" || scheme == "wss") {
                    val protocol = "TLS"
                    val ctx = SSLContext.getInstance(protocol)
                    if (usingSelfSigned) {
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                            init(keyStore)
                        }.run {
                            ctx.init(null, trustManagers, null)
                        }
                    } else {
                        ctx.init(null, null, null)
                    }
                }
                // Captured before the replacement so that the task below closes the old client,
                // not the new one.
                val previous = jrpcWS
                jrpcWS = JsonRpcWebSocketClient(wsUrl, sessionEvents, executor)
                executor.execute {
                    // The previous socket is detached (reset) before it is closed, so its close is
                    // not reported to the session as a disconnect.
                    previous?.let {
                        val engine = it.holder.engine
                        it.holder.reset()
                        engine.close(1000, "", false)
                    }
                    // Reads the field when the task runs, so if another connectWebSocket has
                    // replaced it in the meantime, the newer client is the one connected.
                    jrpcWS?.holder?.connect()
                }
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends leaveRoom with id 13 through send; the socket itself is not closed here.
     */
    fun disconnect(forceConnectionLost: Boolean) {
        send(
            "leaveRoom",
            13,
            HashMap<String, Any?>().apply {
                put("forceConnectionLost", forceConnectionLost)
            }
        )
    }

    /**
     * Sent with id 10 and no named parameters.
     */
    fun getSessionState() {
        send("getSessionState", 10)
    }

    /**
     * Always sends accept true; this path cannot decline an incoming connection.
     */
    override fun incomingConnectionResponse(participantId: String?, sdpAnswer: String?) {
        send(
            "incomingConnectionResponse",
            9,
            HashMap<String, Any?>().apply {
                put("accept", true)
                put("participantId", participantId)
                put("sdpAnswer", sdpAnswer)
            }
        )
    }

    /**
     * Sends mosUpdate with id 11, nesting mosData unchanged under data next to the participant id.
     */
    fun mosUpdate(mosData: HashMap<String, Any>, participantId: String) {
        send(
            "mosUpdate",
            11,
            HashMap<String, Any?>().apply {
                put("participantId", participantId)
                put("data", mosData)
            }
        )
    }

    /**
     * This callback and the two below forward peer events to sessionEvents unchanged.
     */
    override fun onIceConnectionFailed(id: String) {
        sessionEvents.onIceConnectionFailed(id)
    }

    override fun onPeerReconnected(oldParticipantId: String) {
        sessionEvents.onPeerReconnected(oldParticipantId)
    }

    override fun onRemotePeerConnectionLost(id: String) {
        sessionEvents.onRemotePeerConnectionLost(id)
    }

    /**
     * Resets and reconnects the current holder, then waits on connectLatch on the executor thread.
     * The caller returns at once, while that executor thread stays busy until the attempt ends. An
     * interrupt during the wait is only printed.
     */
    fun reconnectBlockingWebSocket() {
        executor.execute {
            jrpcWS?.let {
                try {
                    it.holder?.run {
                        reset()
                        connect()
                        // blocks until the connection attempt has finished
                        connectLatch.await()
                        engine.isOpen()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Performs the same reset-then-connect as reconnectBlockingWebSocket, without waiting for the
     * result.
     */
    fun reconnectWebSocket() {
        executor.execute {
            jrpcWS?.let {
                it.holder?.run {
                    reset()
                    connect()
                }
            }
        }
    }

    /**
     * Requests ICE servers with id 1 and no named parameters.
     */
    fun sendGetIce() {
        send("getIce", 1)
    }

    /**
     * A null or empty message sends nothing. Otherwise the text gets a chat_ prefix, so hi becomes
     * chat_hi.
     */
    fun sendMessage(message: String?) {
        if (message != null && message.isNotEmpty()) {
            sendNotification("chat_$message")
        }
    }

    /**
     * The muted flags invert MediaConfiguration's track flags as they are at send time, so an
     * enabled audio track gives mutedAudio false. audioEnabled is always true and doLoopback
     * always false; only videoEnabled comes from the caller.
     */
    override fun startLocalMediaStream(sdpOffer: String?, videoEnabled: Boolean) {
        send(
            "startMediaStream",
            3,
            HashMap<String, Any?>().apply {
                put("mutedAudio", !MediaConfiguration.isLocalAudioTrackEnabled)
                put("mutedVideo", !MediaConfiguration.isLocalVideoTrackEnabled)
                put("sdpOffer", sdpOffer)
                put("doLoopback", false)
                put("audioEnabled", true)
                put("videoEnabled", videoEnabled)
            }
        )
    }

    /**
     * Sends stopMediaStream with id 4 and no named parameters.
     */
    override fun stopLocalMediaStream() {
        send("stopMediaStream", 4)
    }

    /**
     * Sends subscribeOnMediaStream with id 5, pairing the offer with the participant being
     * subscribed to.
     */
    override fun subscribeOnMediaStream(sdpOffer: String?, participantId: String) {
        send(
            "subscribeOnMediaStream",
            5,
            HashMap<String, Any?>().apply {
                put("sdpOffer", sdpOffer)
                put("participantId", participantId)
            }
        )
    }

    /**
     * Sends unsubscribeFromMediaStream with id 6; a null participant id is still sent as a key.
     */
    override fun unsubscribeFromMediaStream(participantId: String?) {
        send(
            "unsubscribeFromMediaStream",
            6,
            HashMap<String, Any?>().apply {
                put("participantId", participantId)
            }
        )
    }

    /**
     * Sends updateSettings with id 7, with both values as plain strings.
     */
    override fun updateSettings(mediaType: String, mediaState: String) {
        send(
            "updateSettings",
            7,
            HashMap<String, Any?>().apply {
                put("mediaType", mediaType)
                put("mediaState", mediaState)
            }
        )
    }
}
