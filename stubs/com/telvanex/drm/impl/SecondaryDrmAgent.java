// Stand-in for the vendor platform PlayReady agent base (no license server, decrypts nothing).
package com.telvanex.drm.impl;

public class SecondaryDrmAgent extends PlayReadyDrmAgent {
}
