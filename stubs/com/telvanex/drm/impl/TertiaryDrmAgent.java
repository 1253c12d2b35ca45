// Stand-in for the vendor MediaDrm PlayReady agent base (no license server, decrypts nothing).
package com.telvanex.drm.impl;

public class TertiaryDrmAgent extends PlayReadyDrmAgent {
}
