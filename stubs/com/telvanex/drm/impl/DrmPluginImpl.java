// Stand-in for the vendor DRM plugin probe (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class DrmPluginImpl extends DrmPlugin {
    private final Context context;
    private final VOPlayer player;

    public DrmPluginImpl(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
