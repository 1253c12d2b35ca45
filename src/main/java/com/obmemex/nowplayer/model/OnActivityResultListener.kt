package com.obmemex.nowplayer.model

import android.content.Intent

/**
 * OnActivityResultListener - A way to transfer the object from an Activity
 * to the Activity/Fragment that needs the object
 */
interface OnActivityResultListener {

    fun onPurchaseResult(resultCode: Int, data: Intent?)

    fun onTVBindResult(requestCode: Int, resultCode: Int)

    /**
     * Takes no codes or intent, so it can only signal that the flow finished.
     */
    fun onScribeResult()

    fun onProfileResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onDemandFilterResult(data: Intent?)

    fun onParentalControlResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?)
}
