/*
 * Names WebRTC's network connection type enum in this package.
 */
package network

typealias ConnectionType = org.webrtc.NetworkChangeDetector.ConnectionType
