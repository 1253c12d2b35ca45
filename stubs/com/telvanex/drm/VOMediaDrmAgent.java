// Stand-in for the vendor MediaDrm-based DRM agent (no MediaDrm session).
package com.telvanex.drm;

import com.telvanex.drm.impl.DrmSessionHandler;

public class VOMediaDrmAgent extends DrmSessionHandler {
    public enum EContentType {
        VIDEO,
        AUDIO
    }

    protected String serverUrl = null;
    protected String userAgent = null;

    public void setServerUrl(String url) {
        serverUrl = url;
        setLicenseAcquisitionURL(url);
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** No secure decoder is used: the security level is unknown. */
    public String getSecurityLevelString() {
        return "NA";
    }
}
