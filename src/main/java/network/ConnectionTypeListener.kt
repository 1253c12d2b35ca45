/*
 * Callback that receives each new connection type NetworkMonitor2 works out.
 */
package network

interface ConnectionTypeListener {
    fun onConnectionTypeChanged(connectionType: ConnectionType)
}
