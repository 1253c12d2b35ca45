// Stand-in for the vendor DRM session manager (no MediaDrm session).
package com.telvanex.drm.impl;

public class VOMediaDrmManager {
    public interface OnDrmManagerListener {
        void onDrmEvent(int eventType);
    }
}
