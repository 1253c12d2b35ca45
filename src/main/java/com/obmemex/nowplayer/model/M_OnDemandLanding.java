package com.obmemex.nowplayer.model;

import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Arrays;

public class M_OnDemandLanding {

    private ArrayList<M_OnDemandLandingItem.BaseItem> displayData;

    /**
     * Keeps only rows whose template is in DISPLAY_GROUP. "featuredLibrary" rows and rows without
     * a type become category items when they have categories (a "featuredLibrary" row without is
     * dropped). Otherwise a product list wins over a category list, and rows with neither are
     * dropped. Any exception, including a null rawData, is swallowed and leaves the items added so
     * far.
     */
    public M_OnDemandLanding(final DataModels.NPXGetVodLandingListListModel[] rawData) {
        try {
            displayData = new ArrayList<>();
            for (DataModels.NPXGetVodLandingListListModel model : rawData) {
                if (OnDemandUtil.DISPLAY_GROUP.contains(model.nodeTemplate)) {
                    if ("featuredLibrary".equals(model.nodeType) || (model.nodeType == null && model.categoryList != null)) {
                        if (model.categoryList != null) {
                            M_OnDemandLandingItem.CatItem item = new M_OnDemandLandingItem.CatItem(model);
                            item.categoryList = Arrays.asList(model.categoryList);
                            displayData.add(item);
                        }
                    } else if (model.productList != null) {
                        M_OnDemandLandingItem.ProductItem item = new M_OnDemandLandingItem.ProductItem(model);
                        item.productList = Arrays.asList(model.productList);
                        displayData.add(item);
                    } else if (model.categoryList != null) {
                        M_OnDemandLandingItem.CatItem item = new M_OnDemandLandingItem.CatItem(model);
                        item.categoryList = Arrays.asList(model.categoryList);
                        displayData.add(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every entry becomes a product item. There is no exception handling here, so rawData must be
     * non-null.
     */
    public M_OnDemandLanding(final DataModels.NPXGetLandingDataData[] rawData) {
        displayData = new ArrayList<>();
        for (DataModels.NPXGetLandingDataData model : rawData) {
            displayData.add(new M_OnDemandLandingItem.ProductItem(model));
        }
    }

    public ArrayList<M_OnDemandLandingItem.BaseItem> getDisplayData() {
        return displayData;
    }
}
