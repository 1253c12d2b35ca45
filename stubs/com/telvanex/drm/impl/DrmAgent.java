// Stand-in for the vendor DRM agent base (no license server, no decryption): it keeps the license settings.
package com.telvanex.drm.impl;

import android.content.Context;
import android.provider.Settings;

import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;

import java.io.File;

public class DrmAgent {
    public enum EDrmType {
        DRM_TYPE_UNKNOWN,
        DRM_TYPE_PLAYREADY,
        DRM_TYPE_VERIMATRIX,
        DRM_TYPE_VODRM,
        DRM_TYPE_WIDEVINE
    }

    private static boolean initialized = false;

    protected String licenseAcquisitionURL = null;
    protected String licenseAcquisitionURLParameters = null;
    protected String licenseAcquisitionCustomData = null;
    protected String[] licenseAcquisitionCookies = null;
    protected String[] licenseAcquisitionCustomHeaders = null;
    protected boolean released = false;

    /** The agents use the AndroidX media classes when the app ships them. */
    public static boolean useAndroidXDependency() {
        try {
            Class.forName("androidx.core.content.ContextCompat");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static synchronized void initialize(Context context) throws VOException {
        if (context == null) {
            throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS, "no context");
        }
        initialized = true;
    }

    public static String getDrmVersion(Context context) throws VOException {
        if (!initialized) {
            throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, "DRM not initialized");
        }
        return "0.0.0";
    }

    /** The device id the DRM agents report: the Android id of the device. */
    public static String getDeviceID(Context context, VOPlayer.EUniqueIdentifierType type) throws VOException {
        if (context == null) {
            throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS, "no context");
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            throw new VOException(VOStatusCode.ERROR_NOT_SUPPORTED, "no device id");
        }
        return id;
    }

    /** A rooted device has an su binary in one of the usual places. */
    public static boolean isOsTampered(Context context) throws VOException {
        for (String p : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }

    public void setLicenseAcquisitionURL(String url) {
        licenseAcquisitionURL = url;
    }

    public String getLicenseAcquisitionURLParameters() {
        return licenseAcquisitionURLParameters;
    }

    public void setLicenseAcquisitionURLParameters(String parameters) {
        licenseAcquisitionURLParameters = parameters;
    }

    public String getLicenseAcquisitionCustomData() {
        return licenseAcquisitionCustomData;
    }

    public void setLicenseAcquisitionCustomData(String data) {
        licenseAcquisitionCustomData = data;
    }

    public String[] getLicenseAcquisitionCookies() {
        return licenseAcquisitionCookies;
    }

    public void setLicenseAcquisitionCookies(String[] cookies) {
        licenseAcquisitionCookies = cookies;
    }

    public String[] getLicenseAcquisitionCustomHeaders() {
        return licenseAcquisitionCustomHeaders;
    }

    public void setLicenseAcquisitionCustomHeaders(String[] headers) {
        licenseAcquisitionCustomHeaders = headers;
    }

    public void release() {
        released = true;
    }
}
