/*
 * Maps two landing-response shapes onto one item type. BaseItem copies node fields from a landing
 * list entry, or maps a landing data entry as a product. CatItem and ProductItem add a category or
 * product list that callers assign after construction. Items are Serializable and can be cloned
 * shallowly.
 */
package com.obmemex.nowplayer.model;

import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.io.Serializable;
import java.util.List;

public class M_OnDemandLandingItem {
    public static class BaseItem implements Cloneable, Serializable {
        public int displayOrder;
        public String nodeId;
        public String displayName;
        public String nodeType;
        public String nodeTemplate;
        public String libraryLogo;
        public int numberOfIds;
        public int seasonNum;
        public String brandName;
        public String parentNodeId;
        public int episodeNum;

        /**
         * For a landing list node, brandName reuses displayName, season and episode start at 0,
         * and parentNodeId is empty.
         */
        BaseItem(final DataModels.NPXGetVodLandingListListModel data) {
            this.displayOrder = data.displayOrder;
            this.nodeId = data.nodeId;
            this.displayName = data.displayName;
            this.nodeType = data.nodeType;
            this.nodeTemplate = data.nodeTemplate;
            this.libraryLogo = data.libraryLogo;
            this.numberOfIds = data.numberOfIds;

            this.seasonNum = 0;
            this.brandName = data.displayName;
            this.episodeNum = 0;
            this.parentNodeId = "";
        }

        /**
         * A landing data entry always becomes nodeType "product" with an empty template and zero
         * order and id count. Its library value fills libraryLogo.
         */
        BaseItem(final DataModels.NPXGetLandingDataData data) {
            this.displayOrder = 0;
            this.nodeId = data.productId;
            this.displayName = data.title;
            this.nodeType = "product";
            this.nodeTemplate = "";
            this.libraryLogo = data.library;
            this.numberOfIds = 0;

            this.seasonNum = data.seasonNum;
            this.brandName = data.brandName;
            this.episodeNum = data.episodeNum;
            this.parentNodeId = "";
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy, so a clone shares its category or product list
            // with the original.
            return super.clone();
        }
    }

    public static class CatItem extends BaseItem {
        /**
         * Stays null until the caller assigns it.
         */
        public List<DataModels.NPXGetVodLandingListCategoryModel> categoryList;

        CatItem(DataModels.NPXGetVodLandingListListModel data) {
            super(data);
        }

        CatItem(final DataModels.NPXGetLandingDataData data) {
            super(data);
        }
    }

    public static class ProductItem extends BaseItem {
        /**
         * Stays null until the caller assigns it.
         */
        public List<DataModels.NPXGetVodLandingListProductModel> productList;

        ProductItem(DataModels.NPXGetVodLandingListListModel data) {
            super(data);
        }

        ProductItem(final DataModels.NPXGetLandingDataData data) {
            super(data);
        }
    }
}
