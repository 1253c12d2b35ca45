// Stand-in for the vendor PlayReady DRM agent (no license server, decrypts nothing).
package com.telvanex.drm;

public class VOPlayreadyAgent extends VOMediaDrmAgent {
}
