package com.norvofen.sdk

import com.norvofen.sdk.data.SyncClient
import com.norvofen.sdk.data.SyncInfo

/**
 * What the sync SDK asks of the player and tells it; every call comes on the main thread.
 */
interface SyncListener {
    fun onSetPlaybackRate(rate: Float)
    fun onPlaybackFromPosition(position: Long)
    fun onGetPlaybackRate(): Float
    fun onGetPlayerPosition(): Long
    fun onSyncInfo(info: SyncInfo)
    fun onClientList(list: List<SyncClient>)
    fun onSyncDisconnected()
    fun onSyncGroupSeek(sessionId: String?, seekTime: Long)
    fun onSyncGroupPlay(sessionId: String)
    fun onSyncGroupPause(sessionId: String)
}
