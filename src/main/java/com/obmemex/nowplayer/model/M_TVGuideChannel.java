/*
 * Holds one guide channel's data, its programs, a favourite flag, watchlist program ids and a
 * language. Programs start as an empty array and isFavourite starts false.
 */
package com.obmemex.nowplayer.model;

import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class M_TVGuideChannel {

    public DataModels.NPXEpgChannelListChannelModel channelData;
    public DataModels.NPXGetLiveProgramsProgramModel[] aryPrograms;

    // favourite
    public boolean isFavourite = false;
    public String[] watchlist;
    public String lang;

    public M_TVGuideChannel(DataModels.NPXEpgChannelListChannelModel data) {
        this.channelData = data;
        this.aryPrograms = new DataModels.NPXGetLiveProgramsProgramModel[0];
        this.isFavourite = false;
    }

    /**
     * Returns true when any watchlist id equals the program's vimProgramId. An empty watchlist
     * gives false without reading data.
     */
    public boolean isWatchListAdded(DataModels.NPXGetLiveProgramsProgramModel data) {
        if (AppUtil.isEmptyArray(this.watchlist)) {
            return false;
        }
        for (String watchListItem : this.watchlist) {
            if (watchListItem.equals(data.vimProgramId)) {
                return true;
            }
        }
        return false;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(final String lang) {
        this.lang = lang;
    }
}
