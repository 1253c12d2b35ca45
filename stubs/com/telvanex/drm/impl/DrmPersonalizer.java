// Stand-in for the vendor PlayReady personalization client (no personalization server).
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;

public class DrmPersonalizer {
    private final Context context;
    private final VOPlayer player;
    private String personalizationUrl = null;
    private boolean personalized = false;

    public DrmPersonalizer(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }

    public boolean verifyPersonalization() throws VOException {
        return personalized;
    }

    public void setPersonalizationURL(String url) {
        personalizationUrl = url;
    }

    /** There is no personalization server to reach. */
    public void performPersonalization() throws VOException {
        throw new VOException(VOStatusCode.ERROR_NETWORK_SERVER_NOT_REACHABLE, "no personalization server: " + personalizationUrl);
    }
}
