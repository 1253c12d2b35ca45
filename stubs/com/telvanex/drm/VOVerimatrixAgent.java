// Stand-in for the vendor Verimatrix DRM agent (no portal, decrypts nothing).
package com.telvanex.drm;

import com.telvanex.drm.impl.DrmAgent;

public class VOVerimatrixAgent extends DrmAgent {
    protected String portalUrl = null;
    protected String agentName = null;

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String url) {
        portalUrl = url;
    }

    public String getAgentName() {
        return agentName;
    }
}
