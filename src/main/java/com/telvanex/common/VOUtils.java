package com.telvanex.common;

import android.graphics.Rect;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the SDK.
 */
public class VOUtils {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] getSHA256Hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Where the video goes inside a surface of surfaceWidth x surfaceHeight: displayMode 0 (fit)
     * shows the whole picture, 2 (crop) fills the surface and crops, 1 (stretch), -1 (rotated
     * display) and any other mode stretch. scale (1 = none) then zooms around the centre.
     */
    public static Rect getMediaCodecSurfacePosition(int displayMode, int videoWidth, int videoHeight, float scale,
            int surfaceWidth, int surfaceHeight) {
        int w = surfaceWidth;
        int h = surfaceHeight;
        if (videoWidth > 0 && videoHeight > 0 && (displayMode == 0 || displayMode == 2)) {
            double vr = (double) videoWidth / videoHeight;
            double sr = (double) surfaceWidth / Math.max(1, surfaceHeight);
            boolean fitWidth = (displayMode == 0) == (vr > sr);
            if (fitWidth) {
                h = (int) Math.round(surfaceWidth / vr);
            } else {
                w = (int) Math.round(surfaceHeight * vr);
            }
        }
        if (scale > 0) {
            w = Math.round(w * scale);
            h = Math.round(h * scale);
        }
        int left = (surfaceWidth - w) / 2;
        int top = (surfaceHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
