/*
 * Represents a rented VE item built from either series detail or product detail. isSeries depends
 * only on whether veSeries is non-null. The item always reports itself as VE and as subscribed.
 * The expiry value serves both as the off-air date and as the source of the status text.
 */
package com.obmemex.nowplayer.model;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class M_MyNowRentItem extends M_MyNowCaptionData {

    public DataModels.NPXGetVodProductDetailU3DataModel veProduct;
    public DataModels.NPXGetVodSeriesDetailDataModel veSeries;
    public String id;
    /**
     * Package-private and set through setExpiry; it stays 0 until then.
     */
    long expiry;

    public M_MyNowRentItem() {

    }

    public M_MyNowRentItem(final String id, final DataModels.NPXGetVodSeriesDetailDataModel veSeries) {
        this.id = id;
        this.veSeries = veSeries;
    }

    public M_MyNowRentItem(final String id, final DataModels.NPXGetVodProductDetailU3DataModel veProduct) {
        this.id = id;
        this.veProduct = veProduct;
    }

    @Override
    public boolean isVE() {
        return true;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(final long expiry) {
        this.expiry = expiry;
    }

    public boolean isAppPlayable() {
        // If neither detail was set, this passes a null product to OnDemandUtil.
        return OnDemandUtil.isAppPlayable(isSeries() ? veSeries : veProduct);
    }

    public boolean isSeries() {
        return veSeries != null;
    }

    @Override
    public boolean isRented() {
        return super.isRented();
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    public String getTitle() {
        if (isSeries()) {
            // A series uses the series brand name and title, and a product uses its brand name and
            // episode title. With neither set, the title is empty.
            return OnDemandUtil.getPriorityString(veSeries.brandName, veSeries.seriesTitle);
        } else if (veProduct != null) {
            return OnDemandUtil.getPriorityString(veProduct.brandName, veProduct.episodeTitle);
        } else {
            return "";
        }
    }

    public long getOffAirDate() {
        return expiry;
    }

    public String getItemStatus() {
        if (captionData == null) {
            return "";
        }

        // This runs only for a series whose episode count is still 0 and only when the VE playlist
        // has series. isVE is always true here. It copies the product count from the first
        // matching playlist series into captionData, so later calls skip the scan.
        if (isSeries() && isVE() && captionData.totalEpisodeNum == 0 && UserHelper.getInstance().vePlaylist != null && !AppUtil.isEmptyArray(UserHelper.getInstance().vePlaylist.seriesList)) {
            for (com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistSeriesModel veSeries : UserHelper.getInstance().vePlaylist.seriesList) {
                if (veSeries != null && captionData.id.equals(veSeries.seriesId) && !AppUtil.isEmptyArray(veSeries.productList)) {
                    // Take the episode count of the series from the VE playlist
                    captionData.totalEpisodeNum = veSeries.productList.length;
                    break;
                }
            }
        }

        // This reads as (!isRented() && isSeries()) ? videos : expiry. For example, an unrented
        // series with 12 episodes shows the videos text with "12", while a rented series or any
        // product shows the formatted expiry.
        return !isRented() && isSeries() ? String.format(AppUtil.getString(R.string.mynow_itemstatus_videos), "" + captionData.totalEpisodeNum) : formatMyNowVERentExpireDate(expiry);
    }
}
