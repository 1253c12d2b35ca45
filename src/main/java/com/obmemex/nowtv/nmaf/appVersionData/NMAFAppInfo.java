package com.obmemex.nowtv.nmaf.appVersionData;

import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

/*
The server's information for this app: the versions it still accepts or recommends, the minimum
OS, maintenance, and the app's links.
 */
public class NMAFAppInfo extends WebTVAPIModels.WebTVAPIOutputModel {
    public String minVersion;
    public String recommendVersion;
    public boolean maintenance;
    public String mode;
    public String updateURL;
    public String tncURL;
    public String serviceNoticeURL;
    public String userGuideURL;
    public String relatedAppURL;
    public String minOSVersion;
    public String minRemindOSVersion;
    public String minRemindOSDate;
    public String enableEvent;
    public String longPlayPrompt;

    public String getUserGuideURL() {
        return userGuideURL;
    }

    public String getServiceNoticeURL() {
        return serviceNoticeURL;
    }

    public String getRelatedAppURL() {
        return relatedAppURL;
    }
}
