// Stand-in for the vendor voDRM native session handler (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class VoDrmNativeHandler extends DrmSessionHandler {
    private final Context context;
    private final VOPlayer player;

    public VoDrmNativeHandler(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
