package jsonrpc

import peer.Peer
import java.util.concurrent.ConcurrentHashMap

/**
 * The session's peers by id.
 */
class PeerRegistry {
    val peers: MutableMap<String, Peer> = ConcurrentHashMap()

    /** Closes the peer and forgets it. */
    fun remove(id: String) {
        peers.remove(id)?.close()
    }
}
