/*
 * Runs one real-time media session: it turns a token into a WebSocket address, opens a SessionApi
 * on it, and handles the server events that come back through the SessionEvents callbacks. Those
 * callbacks create local and remote peers through RtcClient and pass the results to the listeners.
 * Network and peer work is queued on one single-thread executor, and every listener callback is
 * posted to the main looper through the handler. A join runs connect, then onSocketConnected,
 * onGetIce and onSessionConnected; mode switches and reconnects repeat the later steps, with flags
 * in SessionParameters steering the rejoin. A network monitor started at construction resumes
 * waiting reconnects when connectivity returns, and disconnect tears everything down.
 */
package com.wt.sdk

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.webkit.URLUtil
import audio.AudioDevice
import audio.AudioManager2
import audio.AudioManagerListener
import com.wt.sdk.data.participant.LocalParticipant
import com.wt.sdk.data.participant.Participant
import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.params.MediaConfiguration
import com.wt.sdk.params.SessionParameters
import org.json.JSONObject
import org.webrtc.NetworkChangeDetector
import org.webrtc.NetworkChangeDetector.ConnectionType
import org.webrtc.NetworkMonitor
import org.webrtc.NetworkMonitorAutoDetect
import org.webrtc.PeerConnection
import remote.ParticipantInfo
import rtc.LocalPeer
import rtc.RtcClient
import rtc.RtcPeer
import signaling.IceServer
import signaling.ServiceMode
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.text.MessageFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Built only through SessionBuilder. sessionListener is required, while the reconnect and
 * connection listeners may be null; every call on them uses a safe call, so their events are
 * dropped when they are absent.
 */
class Session private constructor(
    private val context: Context,
    private val sessionListener: SessionListener,
    private val reconnectListener: SessionReconnectListener?,
    private val connectionListener: SessionConnectionListener?,
) : SessionEvents, AudioManagerListener {
    /**
     * Mutable flags shared by the paths below: participant type, mesh mode, connection, reconnect,
     * mode-switch and network-wait state. It is written from executor tasks, main-thread posts and
     * the SessionEvents callbacks.
     */
    private val sessionParameters: SessionParameters by lazy {
        SessionParameters(false, false, false, true, false, true, true, true, false, ParticipantType.FULL_PARTICIPANT)
    }

    /**
     * One thread runs connect, disconnect and preview work in order. It is also handed to
     * RtcClient and SessionApi.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Posts every listener callback onto the main thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Forced in init, so the client, and the executor it needs, exist from construction on.
     */
    private val rtcClient: RtcClient by lazy {
        RtcClient(context, executor)
    }

    /**
     * Created only in connect, once a WebSocket address is found, and cleared by disconnect. Calls
     * made while it is null go through safe calls and do nothing.
     */
    private var mSessionApi: SessionApi? = null

    /**
     * Created together with the SessionApi, started after the first session join, and stopped and
     * dropped in disconnect.
     */
    private var audioManager: AudioManager2? = null

    private var autoDetect: NetworkMonitorAutoDetect? = null

    /**
     * Sent as the local name when joining and copied onto the local participant, so it must be set
     * before the join to take effect.
     */
    var displayName = ""
    /**
     * Secret from the last onSessionConnected; onGetIce sends it back when rejoining.
     */
    private var recScr = ""
    /**
     * Empty until the session is joined. It also becomes the local participant id and is sent with
     * MOS data.
     */
    private var sessionId = ""

    /**
     * Builds the local participant. In mesh mode the peer comes from createPeer and is not
     * registered with SessionApi; the id "local" marks a camera preview, which is renamed
     * "preview" and returned before the media flags are copied. Otherwise a LocalPeer is created
     * and registered through addPeer.
     */
    private fun createLocalParticipant(id: String): LocalParticipant {
        val localParticipant = LocalParticipant()
        localParticipant.name = displayName
        localParticipant.id = id
        localParticipant.participantType = sessionParameters.participantType

        if (sessionParameters.isMesh) {
            localParticipant.peerConnection = rtcClient.createPeer(localParticipant.id, mSessionApi)
            if (localParticipant.id == "local") {
                localParticipant.name = "preview"
                return localParticipant
            }
        } else {
            val localPeer: LocalPeer =
                rtcClient.createLocalPeer(
                    localParticipant.id,
                    mSessionApi,
                )
            mSessionApi?.addPeer(localPeer)
            localParticipant.peerConnection = localPeer
        }

        localParticipant.isAudioEnabled = MediaConfiguration.isLocalAudioTrackEnabled
        localParticipant.isVideoEnabled = MediaConfiguration.isLocalVideoTrackEnabled

        return localParticipant
    }

    /**
     * Copies a server participant into a ParticipantInfo and attaches a fresh peer. In mesh mode
     * any existing peer under the participant id, or failing that under its old id, is removed
     * first, so a reconnecting participant never holds two peers. For example, id "b" with old id
     * "a" and a peer only under "a" drops "a" before creating "b".
     */
    private fun createRemoteParticipant(participant: Participant): ParticipantInfo {
        val remoteParticipantInfo = ParticipantInfo()
        remoteParticipantInfo.id = participant.id
        remoteParticipantInfo.name = participant.name
        remoteParticipantInfo.oldParticipantId = participant.oldParticipantId
        remoteParticipantInfo.isSynchronizer = participant.isSynchronizer
        remoteParticipantInfo.isBroadcaster = participant.isBroadcaster
        remoteParticipantInfo.isViewer = participant.isViewer
        remoteParticipantInfo.isAudioEnabled = participant.isAudioEnabled
        remoteParticipantInfo.isVideoEnabled = participant.isVideoEnabled
        remoteParticipantInfo.participantType = participant.participantType

        var remotePeer: RtcPeer?
        if (sessionParameters.isMesh) {
            if (mSessionApi?.ifPeerExist(participant.id) == true) {
                mSessionApi?.removePeer(participant.id)
            } else {
                if (mSessionApi?.ifPeerExist(participant.oldParticipantId) == true) {
                    mSessionApi?.removePeer(participant.oldParticipantId)
                }
            }

            remotePeer = rtcClient.createPeer(
                remoteParticipantInfo.id,
                mSessionApi,
            )
            mSessionApi?.addPeer(remotePeer)
        } else {
            remotePeer = rtcClient.createRemotePeer(
                remoteParticipantInfo.id,
                mSessionApi,
            )
            mSessionApi?.addPeer(remotePeer)
        }

        remoteParticipantInfo.peerConnection = remotePeer

        // The peer's participantId is set to the old id, which is empty for a participant that has
        // not reconnected.
        remoteParticipantInfo.peerConnection?.participantId = participant.oldParticipantId
        // Initialized with the local participant type, not the remote one.
        remotePeer.initialize(sessionParameters.participantType)

        return remoteParticipantInfo
    }

    /**
     * Mesh mode passes null and a flag that is false only for A_BROADCASTER; SFU mode passes the
     * participant type itself.
     */
    private fun startLocalMedia() {
        if (sessionParameters.isMesh) {
            mSessionApi?.startLocalMediaStream(null, (sessionParameters.participantType != ParticipantType.A_BROADCASTER))
        } else {
            mSessionApi?.startLocalMediaStream(sessionParameters.participantType)
        }
    }

    /**
     * Retypes the peer to the local participant type, then tells the listener that the participant
     * changed.
     */
    private fun subscribeRemoteParticipant(participantInfo: ParticipantInfo) {
        val participantType: ParticipantType = sessionParameters.participantType

        participantInfo.peerConnection?.updateType(participantType)

        handler.post { sessionListener.onUpdateParticipant(participantInfo.id, participantInfo) }
    }

    /**
     * Checks the RtcClient permissions. It posts error 308 when audio permission is missing and
     * 309 when video permission is missing, and both may be posted.
     */
    private fun validatePermissions(settingsAudio: Boolean, settingsVideo: Boolean) {
        if (!rtcClient.hasAudioPermission()) {
            handler.post {
                sessionListener.onError(
                    SessionError(
                        308,
                        "MEDIA PERMISSION AUDIO ERROR",
                        "Microphone permission is not granted!",
                    ),
                )
            }
        }

        if (!rtcClient.hasVideoPermission()) {
            handler.post {
                sessionListener.onError(
                    SessionError(
                        309,
                        "MEDIA PERMISSION AUDIO ERROR",
                        "Camera permission is not granted!",
                    ),
                )
            }
        }
    }

    /**
     * Passed straight to RtcClient, unlike setVideoFrameRate, which only stores the value in
     * MediaConfiguration.
     */
    fun adjustFrameRate(fps: Int) {
        rtcClient.adjustFrameRate(fps)
    }

    fun adjustResolution(
        width: Int,
        height: Int,
    ) {
        rtcClient.adjustResolution(width, height)
    }

    /**
     * Splits the token on dots and Base64-decodes (URL-safe) the second part: for "a.b.c", part
     * "b" becomes the payload. A token without a dot, or a second part that cannot be decoded,
     * leaves the payload empty; error 901 is then posted without any network access.
     */
    fun connect(token: String) {
        val urlParams = Regex("\\.").split(token)
        var payload: String? = ""

        if (urlParams.size > 1) {
            try {
                val decodedBytes: ByteArray = Base64.decode(urlParams[1], Base64.URL_SAFE)
                payload = String(decodedBytes, StandardCharsets.UTF_8)
            } catch (e: java.lang.Exception) {
                // A malformed token leaves the payload empty.
                payload = ""
            }
        }

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(payload)) {
            executor.execute {
                var wsUri = ""
                // Payload text that is not JSON gives null, so neither branch runs and wsUri stays
                // empty.
                val payloadJson = try { JSONObject(payload) } catch (e: Exception) { null }
                // A "grout" entry is an HTTP endpoint that is asked for the server URL; a
                // "sigress" entry is a host put straight into the address. If both exist, "grout"
                // is used.
                if (payloadJson?.has("grout") == true) {
                    val json: JSONObject = payloadJson
                    val groutUrl: String = json["grout"].toString()
                    // An invalid URL skips the request and leaves wsUri empty.
                    if (URLUtil.isValidUrl(groutUrl)) {
                        // This blocking request runs on the executor, off the main thread.
                        val connection = URL(groutUrl).openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.setRequestProperty("Authorization", "Bearer $token")
                        connection.setRequestProperty("Content-Type", "application/json; utf-8")
                        connection.setRequestProperty("Content-Length", "0")
                        connection.useCaches = false
                        connection.doOutput = false

                        // Reading the response code sends the request; an IOException yields -1.
                        val responseCode = try {
                            connection.responseCode
                        } catch (e: java.io.IOException) {
                            // A failed request is treated as a non-200 response.
                            -1
                        }

                        if (responseCode == 200) {
                            val reader = connection.inputStream.bufferedReader(Charsets.UTF_8)
                            try {
                                val response = reader.readLines().joinToString("")
                                val serverUrl = JSONObject(response)["url"].toString()

                                if (!TextUtils.isEmpty(serverUrl)) {
                                    wsUri = MessageFormat.format("{0}/room?token={1}", serverUrl, token)
                                }
                            } catch (e: Exception) {
                                // An unreadable response leaves wsUri empty.
                            } finally {
                                reader.close()
                                connection.disconnect()
                            }
                        } else {
                            // For -1 there is no response, so only the connection is closed.
                            if (responseCode != -1) connection.errorStream?.close()
                            connection.disconnect()
                        }
                    }
                } else if (payloadJson?.has("sigress") == true) {
                    val jsonPayload: JSONObject = payloadJson
                    val rid: String = jsonPayload["rid"].toString()
                    val unct: String = jsonPayload["unct"].toString()
                    wsUri = MessageFormat.format(
                        "wss://{0}/room?token={1}",
                        jsonPayload["sigress"].toString(),
                        token,
                    )
                    val exp: String = jsonPayload["exp"].toString()
                }

                // SessionApi and AudioManager2 are created on the main thread; an empty address
                // posts error 901 instead.
                handler.post {
                    if (!TextUtils.isEmpty(wsUri)) {
                        mSessionApi = SessionApi(wsUri, executor, this)
                        // Starts the join sequence, which continues in onSocketConnected.
                        mSessionApi?.connectWebSocket()
                        audioManager = AudioManager2(context, handler)
                    } else {
                        handler.post {
                            sessionListener.onError(
                                SessionError(
                                    901,
                                    "GENERIC CONNECTION ERROR",
                                    "Invalid params for connection error.",
                                ),
                            )
                        }
                    }
                }
            }
        } else {
            handler.post {
                sessionListener.onError(
                    SessionError(
                        901,
                        "GENERIC CONNECTION ERROR",
                        "Invalid params for connection error.",
                    ),
                )
            }
        }
    }

    /**
     * Stores the type before connecting, so the join request and local media use it.
     */
    fun connect(
        token: String,
        participantType: ParticipantType,
    ) {
        sessionParameters.participantType = participantType
        connect(token)
    }

    /**
     * Stops audio on the calling thread, then queues the teardown behind any executor tasks
     * already pending.
     */
    fun disconnect() {
        if (audioManager != null) {
            audioManager?.stop()
        }
        audioManager = null
        executor.execute {
            sessionParameters.isConnected = false

            // Peers are cleared before the socket closes and the API is dropped; RtcClient is
            // disposed only after that.
            mSessionApi?.clearPeers()
            mSessionApi?.disconnectWebSocket()
            mSessionApi?.disconnect(false)
            mSessionApi = null

            rtcClient.dispose()
            // Stops the monitor started in init and destroys the connection-type observer.
            NetworkMonitor.getInstance().stopMonitoring()
            autoDetect?.destroy()
            autoDetect = null
        }
    }

    fun resetLocalAudioVideoState() {
        MediaConfiguration.resetLocalAudioVideoState()
    }

    fun sendMessage(message: String) {
        mSessionApi?.sendMessage(message)
    }

    /**
     * Uses the stored sessionId, which is empty before the session is joined.
     */
    fun sendMosData(mosData: HashMap<String, Any>) {
        mSessionApi?.mosUpdate(mosData, sessionId)
    }

    /**
     * Returns at once if the type is unchanged. SessionApi is told first; the when then dispatches
     * on the previous type, so the new type is stored only at the end. For example,
     * FULL_PARTICIPANT to VIEWER stops local media, VIEWER to AV_BROADCASTER unsubscribes and
     * starts media, and a broadcaster becoming FULL_PARTICIPANT asks for session state, whose
     * reply in onSessionState subscribes the broadcasters. Pairs not listed, such as VIEWER to
     * A_BROADCASTER, only notify SessionApi and store the type.
     */
    fun setLocalParticipantType(type: ParticipantType) {
        if (type === sessionParameters.participantType) return

        mSessionApi?.onLocalParticipantTypeChanged(type)

        when (sessionParameters.participantType) {
            ParticipantType.FULL_PARTICIPANT -> if (type === ParticipantType.VIEWER) {
                mSessionApi?.stopLocalMediaStream()
            } else if (type === ParticipantType.AV_BROADCASTER || type === ParticipantType.A_BROADCASTER) {
                mSessionApi?.unsubscribeFromBroadcasters(true)
            }

            ParticipantType.VIEWER ->
                if (type === ParticipantType.FULL_PARTICIPANT) {
                    mSessionApi?.getSessionState()
                } else if (type === ParticipantType.AV_BROADCASTER) {
                    mSessionApi?.unsubscribeFromBroadcasters(false)
                    startLocalMedia()
                }

            ParticipantType.AV_BROADCASTER, ParticipantType.A_BROADCASTER -> if (type === ParticipantType.FULL_PARTICIPANT) {
                mSessionApi?.getSessionState()
            } else if (type === ParticipantType.VIEWER) {
                mSessionApi?.stopLocalMediaStream()
            }

            else -> {}
        }

        sessionParameters.participantType = type
    }

    /**
     * Only stores the rate in MediaConfiguration, unlike adjustFrameRate, which goes to RtcClient.
     */
    fun setVideoFrameRate(fps: Int) {
        MediaConfiguration.setFrameRate(fps)
    }

    fun setVideoResolution(
        width: Int,
        height: Int,
    ) {
        MediaConfiguration.setVideoResolution(width, height)
    }

    /**
     * Builds the preview participant with id "local" on the executor and reports it as joined. The
     * permission check runs right away on the calling thread, so its errors may arrive before the
     * preview.
     */
    fun startCameraPreview() {
        executor.execute {
            sessionParameters.isCameraPreview = true
            val localParticipant = createLocalParticipant("local")
            handler.post { sessionListener.onLocalParticipantJoined(localParticipant) }
        }
        validatePermissions(sessionParameters.audioEnabled, sessionParameters.videoEnabled)
    }

    fun switchCamera() {
        rtcClient.switchCamera()
    }

    /**
     * Only reports the update; the participant's peer is left as it is.
     */
    override fun onRemoteParticipantMediaStopped(participant: Participant) {
        handler.post { sessionListener.onUpdateParticipant(participant.id, participant) }
    }

    /**
     * Reports the update first, then builds a new peer (replacing any existing one in mesh mode)
     * and subscribes it.
     */
    override fun onRemoteParticipantMediaStarted(participant: Participant) {
        handler.post { sessionListener.onUpdateParticipant(participant.id, participant) }
        subscribeRemoteParticipant(createRemoteParticipant(participant))
    }

    /**
     * A participant counts as new only when no peer exists under its id and it carries no old id.
     * New participants are reported as joined, wrapped with a peer in mesh mode. Others are
     * reported as updates keyed by the old id when there is one; for example, id "b" with old id
     * "a" updates "a". isReconnecting is read when the posted block runs.
     */
    override fun onNewParticipant(participant: Participant) {
        val hasReconnectedId = participant.oldParticipantId.isNotEmpty()
        val participantId = if (hasReconnectedId) participant.oldParticipantId else participant.id

        if (mSessionApi?.ifPeerExist(participant.id) != true && !hasReconnectedId) {
            val user: Participant = if (sessionParameters.isMesh) {
                createRemoteParticipant(participant)
            } else {
                participant
            }

            handler.post { sessionListener.onRemoteParticipantJoined(user) }
        } else {
            handler.post {
                sessionListener.onUpdateParticipant(participantId, participant)
                if (sessionParameters.isReconnecting) {
                    reconnectListener?.onParticipantReconnecting(participantId)
                }
            }
        }
    }

    /**
     * Converts each server entry to a WebRTC IceServer and gives the list to RtcClient before
     * asking to join, so the peers created after the join reply are made once the list is set.
     * Rejoins send the saved sessionId, the secret and the reconnect flag.
     */
    override fun onGetIce(iceServers: List<IceServer>) {
        val peerIceServers: MutableList<PeerConnection.IceServer> = LinkedList()
        for (iceServer in iceServers) {
            peerIceServers.add(
                PeerConnection.IceServer.builder(iceServer?.url)
                    .setPassword(iceServer?.password)
                    .setUsername(iceServer?.username)
                    .createIceServer(),
            )
        }

        rtcClient.iceServers = peerIceServers

        mSessionApi?.connectToSession(
            displayName,
            recScr,
            sessionId,
            sessionParameters.isReconnecting,
            sessionParameters.isMesh,
            sessionParameters.participantType,
        )
        validatePermissions(sessionParameters.audioEnabled, sessionParameters.videoEnabled)
    }

    /**
     * Reached after the socket opens, and again from onSwitchMode. During a reconnect the
     * connection listener hears of the resume first; then ICE servers are requested, which leads
     * to onGetIce.
     */
    override fun onSocketConnected() {
        if (sessionParameters.isReconnecting) handler.post { connectionListener?.onLocalConnectionResumed() }
        mSessionApi?.sendGetIce()
    }

    /**
     * Code, reason and remote are not passed on; the listener only hears that the session ended.
     */
    override fun onDisconnected(
        code: Int,
        reason: String,
        remote: Boolean,
    ) {
        handler.post {
            sessionParameters.isConnected = false
            sessionListener.onDisconnected()
        }
    }

    /**
     * Handles both the first join and rejoins. onConnected fires only while isConnected is false,
     * so a reconnect or mode switch does not repeat it. The server's service mode sets isMesh
     * here, before any peer is created, and the session id doubles as the local participant id.
     */
    override fun onSessionConnected(
        response: List<Participant>,
        sessionId: String,
        secret: String,
        serviceMode: ServiceMode,
    ) {
        if (!sessionParameters.isConnected) {
            handler.post { sessionListener.onConnected(response) }
            sessionParameters.isConnected = true
        }

        this.sessionId = sessionId
        recScr = secret
        sessionParameters.isMesh = serviceMode === ServiceMode.MESH

        val localParticipant = createLocalParticipant(sessionId)

        // First join: announce the local participant, then each remote one (with a peer in mesh
        // mode), then start the audio manager on the main thread with this session as its
        // listener.
        if (!(sessionParameters.isSwitchingMode || sessionParameters.isReconnecting)) {
            handler.post { sessionListener.onLocalParticipantJoined(localParticipant) }

            for (remoteParticipant in response) {
                var participant: Participant
                if (sessionParameters.isMesh) {
                    val remoteInfo = createRemoteParticipant(remoteParticipant)
                    participant = remoteInfo
                } else {
                    participant = remoteParticipant
                }

                handler.post { sessionListener.onRemoteParticipantJoined(participant) }
            }

            handler.post { audioManager?.start(this@Session) }
        } else {
            // Rejoin: remotes are sorted into new and updated as in onNewParticipant, then both
            // flags are cleared so later joins are treated normally.
            for (remoteParticipant in response) {
                val hasReconnectedId = remoteParticipant.oldParticipantId.isNotEmpty()
                val participantId = if (hasReconnectedId) remoteParticipant.oldParticipantId else remoteParticipant.id

                if (mSessionApi?.ifPeerExist(participantId) != true && !hasReconnectedId) {
                    handler.post { sessionListener.onRemoteParticipantJoined(remoteParticipant) }
                } else {
                    handler.post {
                        sessionListener.onUpdateParticipant(participantId, remoteParticipant)
                    }
                }
            }

            // Only a mode switch re-announces the local participant, whose new peer was built just
            // above.
            if (sessionParameters.isSwitchingMode && !sessionParameters.isReconnecting) {
                handler.post { sessionListener.onUpdateParticipant(sessionId, localParticipant) }
            }
            sessionParameters.isSwitchingMode = false
            sessionParameters.isReconnecting = false
        }

        // Viewers send no media.
        if (sessionParameters.participantType != ParticipantType.VIEWER) {
            startLocalMedia()
        }

        // In SFU mode, or as a viewer, each broadcaster gets its own remote peer and subscription.
        // In mesh mode, createRemoteParticipant replaces any peer already built above for the same
        // id.
        for (remoteParticipant in response) {
            if (!sessionParameters.isMesh || sessionParameters.participantType == ParticipantType.VIEWER) {
                val isBroadcaster = remoteParticipant.isBroadcaster

                if (isBroadcaster) {
                    var remoteInfo = createRemoteParticipant(remoteParticipant)
                    subscribeRemoteParticipant(remoteInfo)
                }
            }
        }
    }

    /**
     * A lost connection goes to the connection listener; a normal leave goes to the session
     * listener.
     */
    override fun onParticipantLeft(
        participantId: String,
        isConnectionLost: Boolean,
    ) {
        handler.post {
            if (isConnectionLost) {
                connectionListener?.onRemoteConnectionLost(participantId)
            } else {
                sessionListener.onRemoteParticipantLeft(participantId)
            }
        }
    }

    override fun onRemotePeerConnectionLost(id: String) {
        handler.post { connectionListener?.onRemoteConnectionLost(id) }
    }

    /**
     * The old id is passed for both listener arguments.
     */
    override fun onPeerReconnected(oldParticipantId: String) {
        handler.post { reconnectListener?.onParticipantReconnected(oldParticipantId, oldParticipantId) }
    }

    override fun onLocalMediaStreamStarted() {
    }

    override fun onLocalMediaStreamStopped(id: String) {
    }

    override fun onRemoteParticipantUnsubscribed(
        participant: Participant,
        unsubscribeFrom: String,
    ) {
        handler.post { sessionListener.onUpdateParticipant(participant.id, participant) }
    }

    override fun onRemoteParticipantSubscribed(
        participant: Participant,
        subscribeTo: String,
    ) {
        handler.post {
            sessionListener.onUpdateParticipant(participant.id, participant)
        }
    }

    /**
     * Error 701 names the failed peer by its id.
     */
    override fun onIceConnectionFailed(id: String) {
        handler.post {
            sessionListener.onError(
                SessionError(
                    701,
                    "PEER CONNECTION ERROR",
                    "Connection with participant_$id failed.",
                ),
            )
        }
    }

    override fun onError(error: SessionError) {
        handler.post { sessionListener.onError(error) }
    }

    override fun onMessageReceived(
        participantId: String,
        message: String,
    ) {
        handler.post { sessionListener.onMessageReceived(participantId, message) }
    }

    /**
     * Reply to getSessionState: each broadcaster is subscribed, and local media is started when
     * that broadcaster streams both audio and video.
     */
    override fun onSessionState(
        response: List<Participant>,
        sessionId: String,
        secret: String,
        serviceMode: ServiceMode,
    ) {
        for (remoteParticipant: Participant in response) {
            if (remoteParticipant.isBroadcaster) {
                if (remoteParticipant.isStreamAudio && remoteParticipant.isStreamVideo) {
                    startLocalMedia()
                }
                subscribeRemoteParticipant(createRemoteParticipant(remoteParticipant))
            }
        }
    }

    /**
     * Marks a mode switch and replays the join from the ICE request, so onSessionConnected takes
     * the rejoin path.
     */
    override fun onSwitchMode() {
        sessionParameters.isSwitchingMode = true
        onSocketConnected()
    }

    /**
     * SessionApi is told of the loss before the listener is notified.
     */
    override fun onConnectionLost() {
        mSessionApi?.localConnectionLost(true)
        handler.post { connectionListener?.onLocalConnectionLost() }
    }

    override fun onAudioDeviceChanged(
        selectedAudioDevice: AudioDevice?,
        availableAudioDevices: Set<AudioDevice>,
    ) {
    }

    override fun onRemoteParticipantMediaStateChanged(
        participantId: String,
        mediaType: MediaConfiguration.MediaType,
        mediaState: MediaConfiguration.MediaState,
    ) {
        handler.post { sessionListener.onParticipantMediaStateChanged(participantId, mediaType, mediaState) }
    }

    // Watches connection type changes to resume a reconnect that waits for the network.
    private fun createAutoDetect(appContext: Context): NetworkMonitorAutoDetect {
        return NetworkMonitorAutoDetect(object : NetworkChangeDetector.Observer() {
            override fun onConnectionTypeChanged(newConnectionType: ConnectionType?) {
                // When Wi-Fi comes back online after a loss, SessionApi.disconnect(true) is called
                // and the loss flag is cleared.
                if (newConnectionType === ConnectionType.CONNECTION_WIFI &&
                    NetworkMonitor.isOnline() &&
                    sessionParameters.isNetworkLost
                ) {
                    mSessionApi?.disconnect(true)
                    sessionParameters.isNetworkLost = false
                }

                // A reconnect put on hold by onReconnecting resumes on Wi-Fi, 5G, 4G or 3G; any
                // other type, such as 2G, keeps it waiting.
                if (sessionParameters.isWaitingForNetwork) {
                    if (newConnectionType === ConnectionType.CONNECTION_WIFI ||
                        newConnectionType === ConnectionType.CONNECTION_5G ||
                        newConnectionType === ConnectionType.CONNECTION_4G ||
                        newConnectionType === ConnectionType.CONNECTION_3G
                    ) {
                        sessionParameters.isWaitingForNetwork = false
                        onReconnecting()
                    }
                }
            }

            override fun onNetworkConnect(networkInfo: NetworkChangeDetector.NetworkInformation?) {
            }

            override fun onNetworkDisconnect(networkHandle: Long) {
            }

            override fun onNetworkPreference(types: List<ConnectionType>?, preference: Int) {
            }
        }, appContext)
    }

    /**
     * Marks the network as lost, then reconnects at once when online. Offline with Wi-Fi enabled
     * also reconnects. Offline with Wi-Fi off reconnects only if the SIM is ready and mobile data
     * is on; otherwise it sets isWaitingForNetwork and returns, and the observer in
     * createAutoDetect calls this again later. For example, with Wi-Fi off and no SIM it waits,
     * and a later 4G change resumes it.
     */
    override fun onReconnecting() {
        sessionParameters.isNetworkLost = true

        if (NetworkMonitor.isOnline()) {
            reconnect()
        } else {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                var isSimAvailable = false
                if (tm.simState == TelephonyManager.SIM_STATE_READY) {
                    isSimAvailable = true
                }
                // A missing setting counts as enabled, through the default of 1.
                val isMobileDataEnable: Boolean =
                    Settings.Global.getInt(context.contentResolver, "mobile_data", 1) == 1

                if (!(isSimAvailable && isMobileDataEnable)) {
                    sessionParameters.isWaitingForNetwork = true
                    return
                }
            }
            reconnect()
        }
    }

    /**
     * The flag makes onSocketConnected report the resume and onSessionConnected take the rejoin
     * path.
     */
    private fun reconnect() {
        sessionParameters.isReconnecting = true
        mSessionApi?.reconnectBlockingWebSocket()
    }

    /**
     * Collects the optional listeners. Each setter returns the builder for chaining, and build
     * passes along whatever was set, or null.
     */
    class SessionBuilder(
        private var sessionListener: SessionListener,
    ) {
        private var reconnectListener: SessionReconnectListener? = null
        private var connectionListener: SessionConnectionListener? = null

        fun setConnectionListener(connectionListener: SessionConnectionListener): SessionBuilder {
            this.connectionListener = connectionListener;
            return this
        }

        fun setReconnectListener(reconnectListener: SessionReconnectListener): SessionBuilder {
            this.reconnectListener = reconnectListener;
            return this
        }

        fun build(context: Context): Session {
            return Session(context, sessionListener, reconnectListener, connectionListener)
        }
    }

    /**
     * Runs after every property initializer. Touching rtcClient creates the client and the
     * executor; then the observer is created and the global network monitor is started, and
     * disconnect undoes these last two.
     */
    init {
        rtcClient
        autoDetect = createAutoDetect(context)
        NetworkMonitor.getInstance().startMonitoring(context)
    }
}
