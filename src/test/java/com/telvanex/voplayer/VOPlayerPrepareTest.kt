/*
 * Checks that the blocking prepare() returns on a player that prepareAsync has already prepared
 * from the local server. It calls prepare() on a separate thread and requires that thread to end
 * within five seconds.
 */
package com.telvanex.voplayer

import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The player's blocking prepare. */
@RunWith(RobolectricTestRunner::class)
class VOPlayerPrepareTest {
    @get:Rule val local = ServerRule()

    @Test fun prepareReturnsWhenThePlayerIsAlreadyPrepared() {
        val player = VOPlayer(RuntimeEnvironment.getApplication())
        var prepared = false
        player.setOnPreparedListener { prepared = true }
        player.setDataSource(local.server.url() + "/media/vod.m3u8")
        player.prepareAsync()
        idleUntil("prepared") { prepared }
        // prepareAsync does not start again on a prepared player, so no notify will come
        val caller = Thread { player.prepare() }.apply { isDaemon = true }
        caller.start()
        caller.join(5000)
        assertFalse(caller.isAlive)
    }
}
