/*
 * Joins sessions to a room on the local server's /wt routes and records what the SDK reports
 * through a Recorder that serves as both the session listener and the connection listener. One
 * test checks that two participants see each other and that a message arrives with the sender's
 * id. The other stops the WtRoutes part and checks that the lost connection and then the
 * disconnect are reported.
 */
package com.wt.sdk

import com.wt.sdk.data.participant.Participant
import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.params.MediaConfiguration
import java.util.Base64
import localserver.ServerRule
import localserver.WtRoutes
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionRoomTest {
    @get:Rule val local = ServerRule()
    private val server get() = local.server

    /**
     * Keeps only what the tests check: the local participant, remote names, messages as sender id
     * and text, errors, and the lost and disconnected flags; the other callbacks do nothing.
     */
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
        // Three dot-separated parts, as in a JWT: only the middle part varies, the unpadded
        // URL-safe Base64 of JSON naming the grout URL and room r1, while the outer parts are
        // fixed.
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".sig"
        // displayName is set before connect, so the name is in place when the session joins.
        return Session.SessionBuilder(listener).setConnectionListener(listener).build(RuntimeEnvironment.getApplication()).apply {
            displayName = name
            connect(token, ParticipantType.FULL_PARTICIPANT)
        }
    }

    @Test fun twoSessionsInOneRoomSeeEachOtherAndGetAMessage() {
        val ann = Recorder()
        val bob = Recorder()
        val annSession = join(ann, "Ann")
        // Bob joins only after Ann is in, so Ann should see Bob arrive as a remote participant.
        idleUntil("Ann in the room") { ann.local != null }
        val bobSession = join(bob, "Bob")
        idleUntil("both see the other") { "Ann" in bob.remotes && "Bob" in ann.remotes }

        annSession.sendMessage("hello")
        idleUntil("Bob gets the message") { bob.messages.isNotEmpty() }
        // The message must carry Ann's participant id, not her display name.
        assertEquals(ann.local!!.id to "hello", bob.messages.single())

        annSession.disconnect()
        bobSession.disconnect()
    }

    @Test fun aLostServerIsReportedAndTheFailedReconnectEndsTheSession() {
        val ann = Recorder()
        join(ann, "Ann")
        idleUntil("Ann in the room") { ann.local != null }

        // Takes the server away while Ann is connected; the test expects onLocalConnectionLost and
        // then, once reconnecting fails, onDisconnected.
        server.part(WtRoutes::class.java).stop()
        idleUntil("lost, then disconnected") { ann.lost && ann.disconnected }
    }
}
