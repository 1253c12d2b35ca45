// Stand-in for the vendor embedded DRM agent type (no license server, decrypts nothing).
package com.telvanex.drm.impl;

public class EmbeddedDrmAgent extends DrmAgent {
}
