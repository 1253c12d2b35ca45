/*
 * Receives the index of a subtitle picked in a list and acts only while the player's resumeMode is
 * 25, sending the choice to both the cast receiver and the local player helper.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass

/**
 * Applies the subtitle track picked while casting; the index one past the
 * last item turns subtitles off.
 */
class SubtitlePickCallback(
    private val player: F_MediaPlayer,
    private val items: List<NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem>
) : M_APICallback<Int> {
    override fun completion(
        result: Boolean,
        isFail: Boolean,
        data: Int,
    ) {
        if (player.resumeMode == 25) {
            // With 3 items, an index of 3 turns subtitles off (track "-1"), indices below 3 select
            // that item, and anything larger is ignored.
            if (data == items.size) {
                ChromecastHelper.getInstance().setTracks("set-subtitle-track", "-1")
                MediaPlayerHelper.getInstance().setSubtitle(null)
            } else if (data < items.size) {
                ChromecastHelper.getInstance().setTracks("set-subtitle-track", "" + data)
                MediaPlayerHelper.getInstance().setSubtitle(items[data])
            }
        }
    }
}
