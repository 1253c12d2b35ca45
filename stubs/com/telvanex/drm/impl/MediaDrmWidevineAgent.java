// Stand-in for the vendor MediaDrm Widevine agent (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class MediaDrmWidevineAgent extends WidevineDrmAgent {
    private final Context context;
    private final VOPlayer player;

    public MediaDrmWidevineAgent(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
