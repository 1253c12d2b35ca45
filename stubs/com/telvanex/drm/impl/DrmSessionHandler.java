// Stand-in for the vendor DRM session handler (no license server, no MediaDrm session, decrypts nothing).
package com.telvanex.drm.impl;

import android.media.MediaCrypto;
import android.media.MediaDrm;

import com.telvanex.drm.VOMediaDrmAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DrmSessionHandler extends DrmAgent {
    public enum LicenseState {
        UNKNOWN,
        REQUESTED,
        ACQUIRED
    }

    /** Event sent to the listener when a license request was answered. */
    public static final int EVENT_LICENSE_ACQUIRED = 1;

    private final Map<VOMediaDrmAgent.EContentType, byte[]> requests = new HashMap<>();
    private LicenseState licenseState = LicenseState.UNKNOWN;
    private VOMediaDrmManager.OnDrmManagerListener listener;

    public static boolean isSchemeSupported(UUID scheme) {
        try {
            return MediaDrm.isCryptoSchemeSupported(scheme);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isSupported() {
        return false;
    }

    public String getMaxSecurityLevelString() {
        return "NA";
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }

    /** A license is needed for init data not seen yet. */
    public boolean isLicenseAcquisitionNeeded(byte[] initData, VOMediaDrmAgent.EContentType type) throws VOException {
        if (initData == null) {
            throw new VOException(VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED, "no init data");
        }
        byte[] seen = requests.get(type);
        return seen == null || !java.util.Arrays.equals(seen, initData);
    }

    public void setDrmManagerListener(VOMediaDrmManager.OnDrmManagerListener listener) {
        this.listener = listener;
    }

    /** Records the request; without a license server URL it fails as the real agent would. */
    public void acquireLicense(byte[] initData, VOMediaDrmAgent.EContentType type) throws VOException {
        if (getLicenseAcquisitionURL() == null) {
            throw new VOException(VOStatusCode.ERROR_NETWORK_SERVER_NOT_REACHABLE, "no license server");
        }
        requests.put(type, initData);
        licenseState = LicenseState.ACQUIRED;
        if (listener != null) {
            listener.onDrmEvent(EVENT_LICENSE_ACQUIRED);
        }
    }

    /** No MediaDrm session is opened, so there is no MediaCrypto. */
    public MediaCrypto getMediaCrypto() {
        return null;
    }

    public String generateCookiesHeader(String[] cookies) {
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String c : cookies) {
            if (c == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public void closeSessions() {
        requests.clear();
        licenseState = LicenseState.UNKNOWN;
    }

    @Override
    public void release() {
        closeSessions();
        super.release();
    }
}
