// Stand-in for the vendor PlayReady session handler (no MediaDrm session).
package com.telvanex.drm.impl;

import java.util.UUID;

public class PlayReadySessionHandler extends DrmSessionHandler {
    /** The PlayReady system id. */
    public static final UUID SCHEME_ID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
}
