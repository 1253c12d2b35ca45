// Stand-in for the vendor Verimatrix DRM agent (no portal, decrypts nothing).
package com.telvanex.drm.impl;

import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.voplayer.VOPlayer;

public class VerimatrixAgent extends VOVerimatrixAgent {
    private final String contentUrl;
    private final String deviceId;

    private VerimatrixAgent(String contentUrl, String deviceId) {
        this.contentUrl = contentUrl;
        this.deviceId = deviceId;
        this.agentName = deviceId;
    }

    public static VerimatrixAgent create(VOPlayer player, String contentUrl, String deviceId) {
        return new VerimatrixAgent(contentUrl, deviceId);
    }
}
