// Stand-in for the vendor Widevine DRM agent (no license server, decrypts nothing).
package com.telvanex.drm;

public class VOWidevineAgent extends VOMediaDrmAgent {
}
