/*
 * Builds ActivityResultContract objects that open the parental-control PIN screen, the login
 * landing screen and the binding screen, passing a Bundle as intent extras. The PIN contract reads
 * its result from the returned intent. The login and binding contracts ignore the result code and
 * intent. Instead they read the NowIDClient singleton's state once the screen closes.
 */
package com.obmemex.nowplayer.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.view.ondemand.A_ParentalControl
import com.obmemex.nowplayer.view.share.A_NowIDBinding
import com.obmemex.nowplayer.view.share.A_NowIDLanding

fun getPINContract() : ActivityResultContract<Bundle, String?> {
    return object : ActivityResultContract<Bundle, String?>() {
        override fun createIntent(context: Context, input: Bundle): Intent {
            val intent = Intent(context, A_ParentalControl::class.java)
            intent.putExtras(input)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // Any other result code or a missing intent yields null; an OK result without a "pin"
            // extra also yields null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("pin")
            }
            return null
        }
    }
}

fun getLoginContract() : ActivityResultContract<Bundle?, Boolean> {
    return object : ActivityResultContract<Bundle?, Boolean>() {
        override fun createIntent(context: Context, input: Bundle?): Intent {
            val intent = Intent(context, A_NowIDLanding::class.java)
            // Input may be null here, so extras are copied only when a Bundle is given.
            if (input != null) {
                intent.putExtras(input)
            }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Because the result code is not checked, a cancelled screen still returns true if the
            // client is already logged in.
            return NowIDClient.getInstance().isLoggedIn
        }
    }
}

fun getBindContract() : ActivityResultContract<Bundle?, Boolean> {
    return object : ActivityResultContract<Bundle?, Boolean>() {
        override fun createIntent(context: Context, input: Bundle?): Intent {
            val intent = Intent(context, A_NowIDBinding::class.java)
            if (input != null) {
                intent.putExtras(input)
            }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Returns the client's current bound flag whatever the screen returned, so it reflects
            // state rather than the user's action.
            return NowIDClient.getInstance().isFSABound
        }
    }
}
