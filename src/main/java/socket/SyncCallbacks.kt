/*
 * Declares the listener the sync socket calls: connection events (open, close, error,
 * reconnecting) and one method per server message, carrying the parsed client list, frequency,
 * synchronize and timestamp responses and the group pause, play and position commands.
 */
package socket

import com.norvofen.sdk.data.SyncClient
import handshake.ServerHandshake
import model.FrequencyResponse
import model.SynchronizeResponse

/**
 * What the sync socket reports: its own state and each kind of server message.
 */
interface SyncCallbacks {
    fun onOpen(handshakedata: ServerHandshake?)
    fun onClose(code: Int, reason: String?, remote: Boolean)
    fun onError(ex: Exception?)
    fun onReconnecting()
    fun onClientListResponse(syncClientList: List<SyncClient>)
    fun onFrequencyResponse(frequency: FrequencyResponse)
    fun onSynchronizeResponse(synchronize: SynchronizeResponse)
    fun onSyncGroupPause(clientId: String?)
    fun onSyncGroupPlay(clientId: String?)
    fun onSyncGroupPosition(clientId: String?, position: Long?)
    fun onSyncTimestampResponse(serverTime: Long)
}
