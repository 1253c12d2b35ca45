package com.obmemex.nowtv.nmaf.pushNotification

import android.os.Bundle
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels

/**
 * Push messages from the push server [onepns]: the deeplink a message carries, and marking the
 * message that opened the app as read.
 */
object NMAFNotificationHelper {

    fun getOPNSDeeplink(bundle: Bundle?): String? = bundle?.getString("deeplink")

    fun opnsMarkRead(msgId: String) {
        val networking = NMAFNetworking.getSharedInstance()
        networking.postRest(null, networking.translatePattern("[onepns]/markRead", null), MarkReadInputModel(msgId),
            WebTVAPIModels.WebTVAPIOutputModel::class.java, object : NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {})
    }

    private class MarkReadInputModel(@JvmField val msgId: String) : WebTVAPIModels.WebTVAPIInputModel()
}
