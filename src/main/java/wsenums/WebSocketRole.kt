/*
 * Exposes the Java-WebSocket library's Role enum under the wsenums package.
 */
package wsenums

typealias WebSocketRole = org.java_websocket.enums.Role
