/*
 * Copies a landing-data item's display fields into a landing-list product model and derives its
 * type and id from the series and product ids.
 */
package com.obmemex.nowplayer.model.npx_extend;

import android.text.TextUtils;

import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class VodLandingListProductModelExtend extends DataModels.NPXGetVodLandingListProductModel {
    public VodLandingListProductModelExtend(DataModels.NPXGetLandingDataData item) {
        this.title = item.title;
        this.libraryDisplayName = item.library;
        this.catId = item.catId;
        this.isSubscribed = item.isSubscribed;
        this.image = item.image;
        // Only an empty seriesId makes the type "product". For example, seriesId "" with productId
        // "P1" gives "product", and any non-empty seriesId gives "series".
        this.type = TextUtils.isEmpty(item.seriesId) ? "product" : "series";
        this.id = OnDemandUtil.getPriorityString(item.seriesId, item.productId);
    }
}
