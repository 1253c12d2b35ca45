/*
 * Starts two sync clients in one group against the local server and checks that play, pause and
 * seek sent by either client reach the other under the sender's id.
 */
package com.norvofen

import com.norvofen.sdk.SyncListener
import com.norvofen.sdk.SyncSdk
import com.norvofen.sdk.data.SyncClient
import com.norvofen.sdk.data.SyncInfo
import java.util.Base64
import localserver.ServerRule
import localserver.WtRoutes
import localserver.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncGroupTest {
    @get:Rule val local = ServerRule()
    private val server get() = local.server

    /**
     * Records only the client list and the group commands it hears, as strings; player queries get
     * fixed answers.
     */
    private class Recorder : SyncListener {
        var clients: List<SyncClient> = emptyList()
        val heard = mutableListOf<String>()
        override fun onSetPlaybackRate(rate: Float) {}
        override fun onPlaybackFromPosition(position: Long) {}
        override fun onGetPlaybackRate(): Float = 1f
        override fun onGetPlayerPosition(): Long = 0
        override fun onSyncInfo(info: SyncInfo) {}
        override fun onClientList(list: List<SyncClient>) { clients = list }
        override fun onSyncDisconnected() {}
        override fun onSyncGroupSeek(sessionId: String?, seekTime: Long) { heard.add("seek $sessionId $seekTime") }
        override fun onSyncGroupPlay(sessionId: String) { heard.add("play $sessionId") }
        override fun onSyncGroupPause(sessionId: String) { heard.add("pause $sessionId") }
    }

    private fun client(listener: Recorder, name: String): SyncSdk {
        val payload = """{"url":"${server.part(WtRoutes::class.java).url()}/sync","groupId":"g1"}"""
        // The token has three dot-separated parts: a fixed first part, the URL-safe unpadded
        // Base64 of the payload, and a last part that AuthUtils.getKey would return as the key.
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".key"
        return SyncSdk.SyncSdkBuilder().accessToken(token).name(name).syncListener(listener)
            .build(RuntimeEnvironment.getApplication()).apply { startSync() }
    }

    @Test fun eachClientSeesThePlayPauseAndSeekOfTheOther() {
        val ann = Recorder()
        val bob = Recorder()
        val annSync = client(ann, "ann")
        val bobSync = client(bob, "bob")
        // Waits until each client's list holds both clients; the ids are then read from the first
        // recorder's list.
        idleUntil("both in the group") { ann.clients.size == 2 && bob.clients.size == 2 }
        val annId = ann.clients.first { it.name == "ann" }.id
        val bobId = ann.clients.first { it.name == "bob" }.id

        for ((sender, receiver, id) in listOf(Triple(annSync, bob, annId), Triple(bobSync, ann, bobId))) {
            sender.groupPlay()
            sender.groupPause()
            // 42_000 reaches the receiver as seek time 42000.
            sender.groupSeek(42_000)
            // Each receiver must end with exactly the other client's three commands in order, so
            // in the second round the first client must not have recorded its own commands.
            idleUntil("play, pause and seek from $id") { receiver.heard.size == 3 }
            assertTrue(receiver.heard.toString(),
                receiver.heard == listOf("play $id", "pause $id", "seek $id 42000"))
        }

        annSync.stopSync()
        bobSync.stopSync()
    }
}
