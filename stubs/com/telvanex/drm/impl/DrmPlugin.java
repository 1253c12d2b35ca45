// Stand-in for the vendor DRM plugin probe (no DRM plugin on this host).
package com.telvanex.drm.impl;

public class DrmPlugin {
    public boolean isSupported() {
        return false;
    }

    public String getMaxSecurityLevelString() {
        return "NA";
    }
}
