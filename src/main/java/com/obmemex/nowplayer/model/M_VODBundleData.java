/*
 * Collects the navigation arguments for an on-demand page through Builder. show() then packs them
 * into a Bundle and asks the activity to display the given fragment class. Builder fields default
 * to null, and create passes them through in the constructor's order. activity must be set before
 * show is called, because show calls it directly.
 */
package com.obmemex.nowplayer.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.share.BaseActivity;

public class M_VODBundleData {
    private BaseActivity activity;
    private Class fragClass;
    private String title;
    private String pageTag;
    private String parentNodeId;
    private String nodeId;
    private String genreId;
    private String subId;
    private String ref;
    private String autoGenType;
    private String iptvUrl;
    private String nonIptvUrl;
    private String[] seriesArray;

    /**
     * Private, so instances come only from Builder.create.
     */
    private M_VODBundleData(BaseActivity activity,
                            Class fragClass,
                            String title,
                            String pageTag,
                            String parentNodeId,
                            String nodeId,
                            String genreId,
                            String subId,
                            String resumeId,
                            String ref,
                            String autoGenType,
                            String iptvUrl,
                            String nonIptvUrl,
                            String[] seriesArray) {
        this.activity = activity;
        this.fragClass = fragClass;
        this.title = title;
        this.pageTag = pageTag;
        this.parentNodeId = parentNodeId;
        this.nodeId = nodeId;
        this.genreId = genreId;
        this.subId = subId;

        this.ref = ref;
        this.autoGenType = autoGenType;
        this.iptvUrl = iptvUrl;
        this.nonIptvUrl = nonIptvUrl;
        this.seriesArray = seriesArray;
    }

    public void show() {
        Bundle bundle = new Bundle();

        // The six core strings pass through getPriorityString before they are stored. seriesArray
        // is stored as-is and may be null.
        bundle.putString("on_demand_title", OnDemandUtil.getPriorityString(title));
        bundle.putString("on_demand_page", OnDemandUtil.getPriorityString(pageTag));
        bundle.putString("selected_parent_node", OnDemandUtil.getPriorityString(parentNodeId));
        bundle.putString("selected_node", OnDemandUtil.getPriorityString(nodeId));
        bundle.putString("selected_genre", OnDemandUtil.getPriorityString(genreId));
        bundle.putString("selected_subgenre", OnDemandUtil.getPriorityString(subId));
        bundle.putStringArray("ve_series_array", seriesArray);
        // Optional strings are added only when non-empty, so the fragment sees a missing key
        // rather than an empty value.
        if (!TextUtils.isEmpty(ref)) {
            bundle.putString("land_ref", ref);
        }
        if (!TextUtils.isEmpty(autoGenType)) {
            bundle.putString("auto_gena_type", autoGenType);
        }
        if (!TextUtils.isEmpty(iptvUrl)) {
            bundle.putString("iptv_url", iptvUrl);
        }
        if (!TextUtils.isEmpty(nonIptvUrl)) {
            bundle.putString("non_iptv_url", nonIptvUrl);
        }

        // The tag joins pageTag, nodeId and DateUtil.getNow(), so repeated shows of the same node
        // get different tags, for example "vod_N1_" followed by the current time value. Null parts
        // appear as "null".
        activity.showFragment(fragClass, bundle, pageTag + "_" + nodeId + "_" + DateUtil.getNow(), true);
    }

    /**
     * Each setter stores its value and returns this so calls can be chained. Calling a setter
     * twice keeps the last value, and fields that are never set stay null.
     */
    public static class Builder {
        private BaseActivity activity;
        private Class fragClass;
        private String title;
        private String pageTag;
        private String parentNodeId;
        private String nodeId;
        private String genreId;
        private String subId;
        private String resumeId;
        private String ref;
        private String autoGenType;
        private String iptvUrl;
        private String nonIptvUrl;
        private String[] seriesArray;

        public Builder activity(BaseActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fragClass(Class cls) {
            this.fragClass = cls;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder pageTag(String pageTag) {
            this.pageTag = pageTag;
            return this;
        }

        public Builder parentNodeId(String parentNodeId) {
            this.parentNodeId = parentNodeId;
            return this;
        }

        public Builder nodeId(String nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder genreId(String genreId) {
            this.genreId = genreId;
            return this;
        }

        public Builder subId(String subId) {
            this.subId = subId;
            return this;
        }

        public Builder seriesArray(String[] seriesArray) {
            this.seriesArray = seriesArray;
            return this;
        }

        public Builder ref(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder autoGenType(String autoGenType) {
            this.autoGenType = autoGenType;
            return this;
        }

        public Builder iptvUrl(String iptvUrl) {
            this.iptvUrl = iptvUrl;
            return this;
        }

        public Builder nonIptvUrl(String nonIptvUrl) {
            this.nonIptvUrl = nonIptvUrl;
            return this;
        }

        public M_VODBundleData create() {
            // The arguments must follow the constructor's parameter order, with resumeId placed
            // between subId and ref.
            return new M_VODBundleData(activity, fragClass, title, pageTag, parentNodeId, nodeId, genreId, subId, resumeId, ref, autoGenType, iptvUrl, nonIptvUrl, seriesArray);
        }
    }
}
