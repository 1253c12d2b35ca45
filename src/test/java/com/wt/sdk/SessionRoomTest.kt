package com.wt.sdk

import android.os.Looper
import com.wt.sdk.data.participant.Participant
import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.params.MediaConfiguration
import localserver.LocalServer
import localserver.WtRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class SessionRoomTest {
    private lateinit var server: LocalServer

    @Before fun serve() {
        server = LocalServer.start(0)
    }

    @After fun stop() {
        server.part(WtRoutes::class.java).stop()
        server.stop()
    }

    private class Recorder : SessionListener, SessionConnectionListener {
        var local: Participant? = null
        var lost = false
        var disconnected = false
        val remotes = mutableListOf<String>()
        val messages = mutableListOf<Pair<String, String>>()
        val errors = mutableListOf<SessionError>()
        override fun onConnected(participants: List<Participant>) {}
        override fun onParticipantMediaStateChanged(participantId: String, mediaType: MediaConfiguration.MediaType,
                                                    mediaState: MediaConfiguration.MediaState) {}
        override fun onDisconnected() { disconnected = true }
        override fun onError(error: SessionError) { errors.add(error) }
        override fun onRemoteParticipantLeft(participantId: String) {}
        override fun onRemoteParticipantJoined(participant: Participant) { remotes.add(participant.name) }
        override fun onLocalParticipantJoined(participant: Participant) { local = participant }
        override fun onMessageReceived(participantId: String, message: String) { messages.add(participantId to message) }
        override fun onUpdateParticipant(participantId: String, participant: Participant) {}
        override fun onLocalConnectionLost() { lost = true }
        override fun onLocalConnectionResumed() {}
        override fun onRemoteConnectionLost(participantId: String) {}
    }

    private fun join(listener: Recorder, name: String): Session {
        val payload = """{"grout":"${server.url()}/wt/grout","rid":"r1"}"""
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".sig"
        return Session.SessionBuilder(listener).setConnectionListener(listener).build(RuntimeEnvironment.getApplication()).apply {
            displayName = name
            connect(token, ParticipantType.FULL_PARTICIPANT)
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test fun twoSessionsInOneRoomSeeEachOtherAndGetAMessage() {
        val ann = Recorder()
        val bob = Recorder()
        val annSession = join(ann, "Ann")
        waitFor("Ann in the room") { ann.local != null }
        val bobSession = join(bob, "Bob")
        waitFor("both see the other") { "Ann" in bob.remotes && "Bob" in ann.remotes }

        annSession.sendMessage("hello")
        waitFor("Bob gets the message") { bob.messages.isNotEmpty() }
        assertEquals(ann.local!!.id to "hello", bob.messages.single())

        annSession.disconnect()
        bobSession.disconnect()
    }

    @Test fun aLostServerIsReportedAndTheFailedReconnectEndsTheSession() {
        val ann = Recorder()
        join(ann, "Ann")
        waitFor("Ann in the room") { ann.local != null }

        server.part(WtRoutes::class.java).stop()
        waitFor("lost, then disconnected") { ann.lost && ann.disconnected }
    }
}
