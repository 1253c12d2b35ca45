// Stand-in for the vendor MediaDrm PlayReady agent (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class MediaDrmPlayreadyAgent extends TertiaryDrmAgent {
    private final Context context;
    private final VOPlayer player;

    public MediaDrmPlayreadyAgent(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
