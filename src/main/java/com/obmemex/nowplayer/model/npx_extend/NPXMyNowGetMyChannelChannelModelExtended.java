/*
 * Copies channelId, isFavorite and name from a my-channel model into a subclass that adds an
 * isAppPlayable flag, left false by the constructor.
 */
package com.obmemex.nowplayer.model.npx_extend;

import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

public class NPXMyNowGetMyChannelChannelModelExtended extends DataModels.NPXMyNowGetMyChannelChannelModel {

    public boolean isAppPlayable;

    public NPXMyNowGetMyChannelChannelModelExtended(DataModels.NPXMyNowGetMyChannelChannelModel value) {
        this.channelId = value.channelId;
        this.isFavorite = value.isFavorite;
        this.name = value.name;
    }


}
