// Stand-in for the vendor Widevine agent base (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import com.telvanex.drm.VOWidevineAgent;

public class WidevineDrmAgent extends VOWidevineAgent {
    public void shutdown() {
        release();
    }
}
