// Stand-in for the vendor Viaccess DRM agent (no license server, decrypts nothing).
package com.telvanex.drm;

import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

public class VOViaccessAgent extends VOMediaDrmAgent {
    private int maturityRatingThreshold = -1;
    private int contentMaturityRating = -1;

    public int getMaturityRatingThreshold() throws VOException {
        checkSession();
        return maturityRatingThreshold;
    }

    public void setMaturityRatingThreshold(int threshold) {
        maturityRatingThreshold = threshold;
    }

    public int getContentMaturityRatingThreshold() throws VOException {
        checkSession();
        return contentMaturityRating;
    }

    /** The ratings come with a license: none is known before one was acquired. */
    private void checkSession() throws VOException {
        if (getLicenseState() == LicenseState.UNKNOWN) {
            throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, "no license session");
        }
    }
}
