// Stand-in for the vendor MediaDrm agent type (no license server, decrypts nothing).
package com.telvanex.drm.impl;

public class MediaDrmAgent extends DrmSessionHandler {
}
