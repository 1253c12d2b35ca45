package jsonrpc

import org.java_websocket.WebSocketImpl
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake
import wsenums.WebSocketRole
import java.net.URI
import java.util.concurrent.CountDownLatch

/**
 * Receives what the socket reports.
 */
interface SocketListener {
    fun onOpen()
    fun onMessage(text: String)
    fun onClose(code: Int, reason: String?, remote: Boolean)
    fun onError(ex: Exception?)
}

/**
 * The writing side of the open socket.
 */
class SocketEngine(private val impl: WebSocketImpl) {
    val draft: Draft
        get() = impl.draft

    val role: WebSocketRole
        get() = impl.draft.role

    fun isOpen(): Boolean = impl.isOpen

    fun send(frames: Collection<Framedata>) {
        impl.sendFrame(frames)
    }

    fun close(code: Int, reason: String, remote: Boolean) {
        impl.close(code, reason, remote)
    }

    fun sendPing() {
        impl.sendPing()
    }
}

/**
 * Holds the socket to one URI. A socket connects once; reset() puts a fresh one in its place, and
 * whatever the old one still reports is dropped.
 */
class SocketHolder(private val uri: URI, private val listener: SocketListener) {
    @Volatile
    private var client = Client()

    /** Counted down when the current connection attempt has opened or failed. */
    @Volatile
    var connectLatch = CountDownLatch(1)
        private set

    /** The thread that serves the open socket; null while it is not open. */
    @Volatile
    var writeThread: Thread? = null
        private set

    val engine: SocketEngine
        get() = SocketEngine(client.connection as WebSocketImpl)

    fun connect() {
        client.connect()
    }

    fun reset() {
        val old = client
        client = Client()
        connectLatch = CountDownLatch(1)
        writeThread = null
        old.close()
    }

    private inner class Client : WebSocketClient(uri) {
        override fun onOpen(handshakedata: ServerHandshake?) {
            if (this !== client) return
            writeThread = Thread.currentThread()
            connectLatch.countDown()
            listener.onOpen()
        }

        override fun onMessage(message: String) {
            if (this !== client) return
            listener.onMessage(message)
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            if (this !== client) return
            writeThread = null
            connectLatch.countDown()
            listener.onClose(code, reason, remote)
        }

        override fun onError(ex: Exception?) {
            if (this !== client) return
            listener.onError(ex)
        }
    }
}
