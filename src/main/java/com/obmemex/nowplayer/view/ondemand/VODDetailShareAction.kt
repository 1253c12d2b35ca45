package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

/*
 * OnShareClick event handle
 * Parameter:
 * @param : vod - VOD object to share to other apps
 */
class VODDetailShareAction(
    private val detail: VODDetail2,
    private val vod: DataModels.NPXGetVodMoreOptionVodModel
) :
    () -> Unit {
    override fun invoke() {
        // Shares the VOD given at construction, so a new action is needed for another VOD.
        NPXUtil.shareToOtherApp(detail.activity, vod)
    }
}
