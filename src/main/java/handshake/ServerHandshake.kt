/*
 * Exposes the Java-WebSocket server handshake type under this package's name.
 */
package handshake

typealias ServerHandshake = org.java_websocket.handshake.ServerHandshake
