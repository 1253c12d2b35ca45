// Stands in for the NPAW Youbora library's log (outside code no registry serves).
package com.npaw.youbora.lib6

object YouboraLog {
    @JvmStatic fun warn(message: String) {
        android.util.Log.w("Youbora", message)
    }

    @JvmStatic fun notice(message: String) {
        android.util.Log.i("Youbora", message)
    }
}
