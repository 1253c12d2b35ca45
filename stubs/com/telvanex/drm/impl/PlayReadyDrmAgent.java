// Stand-in for the vendor PlayReady DRM agent (no license or personalization server, decrypts nothing).
package com.telvanex.drm.impl;

import com.telvanex.drm.VOPlayreadyAgent;

public class PlayReadyDrmAgent extends VOPlayreadyAgent {
    protected String personalizationServerUrl = null;
    protected String personalizationAppVersion = null;
    protected String personalizationPublicData = null;
    protected String infoNote = null;

    public String getPersonalizationServerUrl() {
        return personalizationServerUrl;
    }

    public void setPersonalizationServerUrl(String url) {
        personalizationServerUrl = url;
    }

    public String getPersonalizationAppVersion() {
        return personalizationAppVersion;
    }

    public String getPersonalizationPublicData() {
        return personalizationPublicData;
    }

    public String getLicenseUrl() {
        return getLicenseAcquisitionURL();
    }

    public String getCustomData() {
        return getLicenseAcquisitionCustomData();
    }

    public String getUrlParameters() {
        return getLicenseAcquisitionURLParameters();
    }

    public String getInfoNote() {
        return infoNote;
    }
}
