// Stand-in for the vendor embedded PlayReady agent (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class EmbeddedPlayreadyAgent extends PlayReadyDrmAgent {
    private final Context context;
    private final VOPlayer player;

    public EmbeddedPlayreadyAgent(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
