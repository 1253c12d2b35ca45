// Stand-in for the vendor Viaccess agent base (no license server, decrypts nothing).
package com.telvanex.drm.impl;

import com.telvanex.drm.VOViaccessAgent;

public class VodrmDrmAgent extends VOViaccessAgent {
}
