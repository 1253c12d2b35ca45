// Stand-in for the vendor voDRM plugin session handler (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class VoDrmPluginHandler extends DrmSessionHandler {
    public static final java.util.UUID SCHEME_ID = java.util.UUID.nameUUIDFromBytes("voDRM".getBytes());
    private final Context context;
    private final VOPlayer player;

    public VoDrmPluginHandler(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
