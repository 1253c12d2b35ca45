// Stand-in for the vendor Widevine session handler (no MediaDrm session).
package com.telvanex.drm.impl;

import java.util.UUID;

public class WidevineSessionHandler extends DrmSessionHandler {
    /** The Widevine system id. */
    public static final UUID SCHEME_ID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
}
