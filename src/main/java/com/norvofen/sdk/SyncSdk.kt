/*
 * Keeps a media player in step with a group over a WebSocket, with a native library choosing how
 * to correct the drift. A builder collects the token, name and listener, and the constructor
 * authenticates and then creates the socket, a timer and a network monitor. After startSync
 * connects, onOpen polls the server clock every five minutes, and onFrequencyResponse starts a
 * periodic timer that reports the player position. onSynchronizeResponse compares the group's
 * position with the player's own and either seeks or changes the playback rate. Socket work runs
 * on one background executor and listener calls are posted to the main thread, while stopSync,
 * onClose and onReconnecting cancel the timers.
 */
package com.norvofen.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import network.ConnectionType
import network.ConnectionTypeListener
import network.NetworkMonitor2
import com.norvofen.sdk.data.SyncClient
import com.norvofen.sdk.data.SyncInfo
import handshake.ServerHandshake
import socket.SyncCallbacks
import api.SyncWebSocket
import util.AuthUtils
import util.Logger
import model.FrequencyResponse
import model.SynchronizeResponse
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONObject

class SyncSdk() : SyncCallbacks {

    init {
        // Runs before the private constructor's body, because that constructor delegates to
        // this(), so the native methods below are bound for every instance.
        System.loadLibrary("wtmedia")
    }

    private var mContext: Context? = null
    private var syncApi: SyncWebSocket? = null
    private var isStartedSync = false
    private var mSyncListener: SyncListener? = null
    private var mTimer: Timer? = null
    private var mSyncTimer: Timer? = null
    /**
     * Milliseconds to add to the device clock to get server time. onSyncTimestampResponse sets it,
     * and it is reset to 0 on stop and on reconnect.
     */
    private var mServerDeltaTime:Long = 0
    private var mGroupId: String? = null
    /**
     * Device time when the last timestamp request was sent. onSyncTimestampResponse uses it to
     * measure the round trip.
     */
    private var mServerDeltaTimeRequestStart: Long = 0
    /**
     * Holds the report period in milliseconds, and is the fallback when the server reports a
     * period of 0 or less.
     */
    private var frequencySeconds = 1000
    /**
     * Client id sent with position reports and seek acknowledgements. It starts as a random UUID
     * and is replaced by the id in each frequency response.
     */
    private var mFID = UUID.randomUUID().toString()
    /**
     * Socket connects, closes and sends queued here run one at a time, in the order they were
     * submitted.
     */
    private val mExecutor = Executors.newSingleThreadExecutor()
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Posted 11 seconds after each synchronize message and removed when the next one arrives, so
     * the rate returns to 1.0 only after a silence.
     */
    private val mResetPlaybackRateRunnable: Runnable = Runnable {
        mSyncListener?.onSetPlaybackRate(1.0f)
    }

    private var networkMonitor: NetworkMonitor2? = null

    /**
     * Takes the desired position minus the player position in ms. onSynchronizeResponse treats 0
     * as a seek, 1 as no change and any other value as a rate to apply.
     */
    private external fun getPlayRate(delta:Long): Float

    private external fun getSyncAccuracy(delta:Long): Float

    /**
     * Unset fields stay null and are passed to the constructor as they are; an empty token there
     * ends in a disconnect callback.
     */
    class SyncSdkBuilder {
        private var accessToken: String? = null
        var name:String? = null
        private var syncListener:SyncListener? = null

        fun accessToken(accessToken: String): SyncSdkBuilder {
            this.accessToken = accessToken
            return this
        }

        fun name(name:String): SyncSdkBuilder {
            this.name = name
            return this
        }

        fun syncListener(syncListener: SyncListener): SyncSdkBuilder {
            this.syncListener = syncListener
            return this
        }

        fun build(context: Context?): SyncSdk {
            return SyncSdk(context, accessToken, name, syncListener)
        }
    }

    /**
     * If the token or its derived key is empty, or authentication returns no URL, only the
     * listener is stored. syncApi, the timer and the monitor stay null, so later calls do nothing
     * through their safe calls.
     */
    private constructor(context:Context?, accessToken:String?, name:String?, sListener:SyncListener?) : this() {
        val key = AuthUtils.getKey(accessToken)
        mSyncListener = sListener
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(key)) {
            Logger.error("Invalid token!")
            // Posted rather than called, so the listener hears of the failure on the main thread
            // after build has returned.
            mHandler.post { mSyncListener?.onSyncDisconnected() }
        } else {
            val authResult = AuthUtils.authenticate(accessToken, key, name)
            val syncUrl = authResult.url
            if (TextUtils.isEmpty(syncUrl)) {
                Logger.error("Invalid token!")
                mHandler.post { mSyncListener?.onSyncDisconnected() }
            } else {
                // The socket reports back through this instance's SyncCallbacks overrides and runs
                // its work on mExecutor.
                syncApi = SyncWebSocket(syncUrl, mExecutor, this)
                mGroupId = authResult.groupId
                mTimer = Timer(System.currentTimeMillis().toString())
                mContext = context
                networkMonitor = NetworkMonitor2(mContext)
                networkMonitor?.register()
            }
        }
    }

    /**
     * Sets the started flag, installs a listener that reconnects on a WiFi or cellular change, and
     * queues a connect.
     */
    fun startSync() {
        isStartedSync = true
        networkMonitor?.connectionTypeListener =
            object :
                ConnectionTypeListener {
                override fun onConnectionTypeChanged(connectionType:ConnectionType) {
                    if (isStartedSync) return
                    if (connectionType == ConnectionType.CONNECTION_WIFI ||
                        connectionType == ConnectionType.CONNECTION_2G ||
                        connectionType == ConnectionType.CONNECTION_3G ||
                        connectionType == ConnectionType.CONNECTION_4G ||
                        connectionType == ConnectionType.CONNECTION_5G
                        ) {
                        mExecutor.execute {
                            // Closes before connecting, so the same socket object opens a fresh
                            // connection.
                            syncApi?.close()
                            syncApi?.connect()
                        }
                    }
                }
            }
        mExecutor.execute {
            syncApi?.let {
                val sci = it.connectionState
                // Connects only when there is no connection state or it is not connected, so
                // repeated calls do not open a second connection.
                if (sci == null || !sci.isConnected()) {
                    it.connect()
                }
            }
        }
    }

    fun stopSync() {
        isStartedSync = false
        networkMonitor?.let {
            try {
                // unregisterReceiver throws when the receiver is not registered, and both stopSync
                // and onClose unregister it, so the exception is caught and printed.
                it.context?.unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mTimer?.cancel()
        mSyncTimer?.cancel()
        // Queued behind any pending sends. An empty SyncInfo and rate 1.0 return the player to
        // normal playback once the socket is closed.
        mExecutor.execute {
            syncApi?.close()
            mHandler.post {
                mSyncListener?.onSyncInfo(com.norvofen.sdk.data.SyncInfo())
                mSyncListener?.onSetPlaybackRate(1.0f)
            }
            mServerDeltaTime = 0
        }
    }

    fun groupPause() {
        mExecutor.execute {
            syncApi?.let {
                val gId = mGroupId
                // Sends {"type":"sync_group_pause","data":{"groupId":…}}. The play and seek
                // methods below use the same shape with their own type.
                val data = JSONObject().put("groupId", gId)
                val message = mapOf(
                    "type" to "sync_group_pause",
                    "data" to data
                )
                val json = JSONObject(message).toString()
                it.send(json)
            }
        }
    }

    fun groupPlay() {
        mExecutor.execute {
            syncApi?.let {
                val gId = mGroupId
                val data = JSONObject().put("groupId", gId)
                val message = mapOf(
                    "type" to "sync_group_play",
                    "data" to data
                )
                val json = JSONObject(message).toString()
                it.send(json)
            }
        }
    }

    fun groupSeek(position:Long) {
        mExecutor.execute {
            syncApi?.let {
                val gId = mGroupId
                // Adds the target position in ms to the group id.
                val data = JSONObject().put("groupId", gId).put("position", position)
                val message = mapOf(
                    "type" to "set_group_position",
                    "data" to data
                )
                val json = JSONObject(message).toString()
                it.send(json)
            }
        }
    }

    fun groupSeekSuccess(position:Long) {
        mExecutor.execute {
            syncApi?.let {
                val fid = mFID
                // Acknowledges a seek with this client's id and the requested position instead of
                // the group id.
                val data = mapOf("id" to fid, "requestedPosition" to position)
                val message = mapOf(
                    "type" to "set_group_position_success",
                    "data" to JSONObject(data)
                )
                val json = JSONObject(message).toString()
                it.send(json)
            }
        }
    }

    /**
     * Socket callbacks arrive off the main thread and are re-posted to the handler before reaching
     * the listener.
     */
    override fun onClientListResponse(syncClientList:List<SyncClient>) {
        mHandler.post {
            mSyncListener?.onClientList(syncClientList)
        }
    }

    /**
     * Cancels the timers and unregisters the monitor, as stopSync does, but leaves isStartedSync
     * and mServerDeltaTime unchanged.
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Logger.error("code=$code, reason=$reason, remote=$remote")
        networkMonitor?.let {
            try {
                it.context?.unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mTimer?.cancel()
        mSyncTimer?.cancel()
        mHandler.post {
            mSyncListener?.onSyncDisconnected()
        }
    }

    override fun onError(ex: Exception?) {
        Logger.error("exception=${ex?.message}")
    }

    override fun onFrequencyResponse(frequency:FrequencyResponse) {
        mFID = frequency.id
        var seconds = frequency.seconds
        // Values under 1000 are taken as seconds and turned into milliseconds: 5 becomes 5000,
        // while 1500 stays 1500 ms. A reported 0 keeps the current frequency, since Timer.schedule
        // rejects it as a period.
        if (seconds <= 0) {
            seconds = frequencySeconds
        } else if (seconds < 1000) {
            seconds *= 1000
        }
        frequencySeconds = seconds
        // Restarting replaces any earlier report timer, so a new frequency changes the period
        // instead of adding a second one.
        startSyncTimer(seconds.toLong())
    }

    /**
     * Replaces any earlier timer so reconnects do not stack polls. It sends a timestamp request at
     * once and then every 300000 ms, which is five minutes.
     */
    override fun onOpen(handshakedata: ServerHandshake?) {
        mTimer?.cancel()
        mTimer = Timer(System.currentTimeMillis().toString())
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The send time is recorded before sending, so the measured round trip covers the
                // whole exchange.
                mServerDeltaTimeRequestStart = System.currentTimeMillis()
                val api = syncApi
                if (null != api) {
                    val message = mapOf("type" to "timestamp")
                    val json = JSONObject(message).toString()
                    api.send(json)
                }
            }
        }, 0, 300000)
    }

    /**
     * Resets the clock offset and the player's display and rate, so no correction uses a stale
     * offset while reconnecting.
     */
    override fun onReconnecting() {
        isStartedSync = false
        mTimer?.cancel()
        mSyncTimer?.cancel()
        mHandler.post {
            mSyncListener?.onSyncInfo(com.norvofen.sdk.data.SyncInfo())
            mSyncListener?.onSetPlaybackRate(1.0f)
        }
        mServerDeltaTime = 0
    }

    override fun onSynchronizeResponse(synchronize: SynchronizeResponse) {
        // Removes the pending reset so that it can be rescheduled from this message.
        mHandler.removeCallbacks(mResetPlaybackRateRunnable)
        // The group position plus the time since the server sent it, measured in server time. With
        // position 60000, sentTime 1000000, device now 999950 and delta 100, server now is
        // 1000050, so desireTime is 60050.
        val desireTime = synchronize.position + System.currentTimeMillis() + mServerDeltaTime - synchronize.sentTime
        var currentPlayerPosition:Long = 0
        // The player is read and corrected on the main thread, where the listener is called.
        mHandler.post {
            if (null != mSyncListener) {
                currentPlayerPosition = mSyncListener?.onGetPlayerPosition()!!
            }
            // Skips correction while either position is not positive. With a player at 60000 and
            // desireTime 60050, delta is 50 and SyncInfo is given -50.
            if (currentPlayerPosition > 0 && desireTime > 0) {
                val delta = desireTime - currentPlayerPosition
                val rate = getPlayRate(delta)
                val accuracy = getSyncAccuracy(delta)
                mSyncListener?.onSyncInfo(com.norvofen.sdk.data.SyncInfo(-delta, accuracy))
                if (rate == 0f) {
                    mSyncListener?.onPlaybackFromPosition(desireTime)
                } else if (rate == 1f) {
                    Logger.info("onSetPlaybackRate(${rate})")
                } else {
                    mSyncListener?.onSetPlaybackRate(rate)
                }
            }
        }

        // If a new /synchronize message does not arrive within 11 seconds,
        // reset the player's synchronization behavior in the following way:
        // - set the player's playbackRate to 1
        mHandler.postDelayed(mResetPlaybackRateRunnable, 11000)
    }

    override fun onSyncGroupPause(clientId: String?) {
        mHandler.post {
            clientId?.let {
                mSyncListener?.onSyncGroupPause(it)
            }
        }
    }

    override fun onSyncGroupPlay(clientId: String?) {
        mHandler.post {
            clientId?.let {
                mSyncListener?.onSyncGroupPlay(it)
            }
        }
    }

    override fun onSyncGroupPosition(clientId: String?, position: Long?) {
        position?.let { pos ->
            mHandler.post {
                mSyncListener?.onSyncGroupSeek(clientId, pos)
            }
        }
    }

    /**
     * Assumes the server stamped its time halfway through the round trip. With a request at 1000,
     * a reply at device time 1200 and serverTime 5000, server now is taken as 5100, so the delta
     * is 3900.
     */
    override fun onSyncTimestampResponse(serverTime: Long) {
        val deviceTime = System.currentTimeMillis()
        mServerDeltaTime = serverTime + (deviceTime - mServerDeltaTimeRequestStart) / 2 - deviceTime
    }

    /**
     * Marks sync as started and replaces the report timer. A non-null period fires once at once
     * and then every period ms; a null period leaves nothing scheduled.
     */
    private fun startSyncTimer(time: Long?) {
        isStartedSync = true
        mSyncTimer?.cancel()
        mSyncTimer = Timer(System.currentTimeMillis().toString())
        time?.let {
            mSyncTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // Each tick moves to the main thread before reading the network state and the
                    // listener.
                    mHandler.post {
                        var wifiConnected = false
                        var mobileConnected = false
                        networkMonitor?.let { networkMonitor ->
                            val connectivityManager =
                                networkMonitor.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                            // Scans every network for a connected WiFi or mobile link, and the
                            // report is skipped when neither is found.
                            val networks: Array<Network> =
                                connectivityManager.allNetworks
                            for (i in networks.indices) {
                                val networkInfo =
                                    connectivityManager.getNetworkInfo(networks[i])
                                networkInfo?.let {
                                    if (it.type == ConnectivityManager.TYPE_WIFI) {
                                        wifiConnected = wifiConnected or it.isConnected
                                    }
                                    if (it.type == ConnectivityManager.TYPE_MOBILE) {
                                        mobileConnected = mobileConnected or it.isConnected
                                    }
                                }
                            }
                            Logger.info("Wifi connected: $wifiConnected")
                            Logger.info("Mobile connected: $mobileConnected")
                        }
                        if (wifiConnected
                            || mobileConnected
                            ) {
                            var position:Long = 0
                            var rate = 0f
                            mSyncListener?.let {
                                position = it.onGetPlayerPosition()!!
                                rate = it.onGetPlaybackRate()!!
                            }
                            // Reports only a positive position and rate, stamped in server time by
                            // adding the clock offset.
                            if (position > 0 && rate > 0f) {
                                syncApi?.position(mFID, position, rate, System.currentTimeMillis() + mServerDeltaTime)
                            }
                        }
                    }
                }
            }, 0, it)
        }
    }
}
