/*
 * A broadcast receiver for connectivity changes maps the active network's legacy type to a WebRTC
 * ConnectionType and passes it on. For mobile networks it also uses the radio subtype. Nothing is
 * delivered until register is called.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Tells connectionTypeListener the connection type each time connectivity changes.
 */
class NetworkMonitor2(val context: Context?) : BroadcastReceiver() {
    /**
     * Changes that arrive while this is null are dropped.
     */
    var connectionTypeListener: ConnectionTypeListener? = null

    @Suppress("DEPRECATION")
    fun register() {
        // With a null context this does nothing, so no change is ever received.
        context?.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The type is read through the context the broadcast passes in, not through the field.
        connectionTypeListener?.onConnectionTypeChanged(connectionType(context))
    }

    @Suppress("DEPRECATION")
    private fun connectionType(context: Context): ConnectionType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // No active network, or one that is not connected, gives CONNECTION_NONE.
        if (info == null || !info.isConnected) return ConnectionType.CONNECTION_NONE
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> ConnectionType.CONNECTION_WIFI
            ConnectivityManager.TYPE_ETHERNET -> ConnectionType.CONNECTION_ETHERNET
            ConnectivityManager.TYPE_BLUETOOTH -> ConnectionType.CONNECTION_BLUETOOTH
            ConnectivityManager.TYPE_VPN -> ConnectionType.CONNECTION_VPN
            // Mobile is graded by subtype: EDGE gives 2G, LTE gives 4G, NR gives 5G, and any other
            // subtype, including unknown ones, gives 3G.
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> ConnectionType.CONNECTION_2G
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> ConnectionType.CONNECTION_4G
                TelephonyManager.NETWORK_TYPE_NR -> ConnectionType.CONNECTION_5G
                else -> ConnectionType.CONNECTION_3G
            }
            else -> ConnectionType.CONNECTION_UNKNOWN
        }
    }
}
