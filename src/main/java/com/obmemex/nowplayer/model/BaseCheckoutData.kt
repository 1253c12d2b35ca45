/*
 * Holds the identifiers and flags that describe what to check out for playback; M_CheckoutBundle
 * extends it and can copy it.
 */
package com.obmemex.nowplayer.model

open class BaseCheckoutData (
    var playerType: Int = -2,
    var channelId: String? = null,
    var productId: String? = null,
    var seriesId: String? = null,
    var nodeId: String? = null,
    var parentNodeId: String? = null,
    var groupWatchId: String? = null,
    var machineName: String = "",
    var pw: String = "",
    var isVR: Boolean = false,
    var isDownload: Boolean = false,
    var isSingleVOD: Boolean = false
) {
    /**
     * Sets only the three VOD identifiers; if parentNodeId is left out it becomes an empty string,
     * not null.
     */
    fun initVODData(productId: String?, seriesId: String?, parentNodeId: String? = "") {
        this.productId = productId
        this.seriesId = seriesId
        this.parentNodeId = parentNodeId
    }
}
