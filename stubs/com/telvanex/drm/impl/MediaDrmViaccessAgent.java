// Stand-in for the vendor MediaDrm Viaccess agent (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

public class MediaDrmViaccessAgent extends VodrmDrmAgent {
    private final Context context;
    private final VOPlayer player;

    public MediaDrmViaccessAgent(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
