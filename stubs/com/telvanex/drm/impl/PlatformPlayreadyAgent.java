// Stand-in for the vendor platform PlayReady agent (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import android.content.Context;

public class PlatformPlayreadyAgent extends SecondaryDrmAgent {
    private final Context context;

    public PlatformPlayreadyAgent(Context context) {
        this.context = context;
    }
}
