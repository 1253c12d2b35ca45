// Stand-in for the vendor SDK's overlay view over a TV-input video (subtitles, info text; draws nothing).
package com.telvanex.voplayer;

import android.content.Context;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VOTIFVideoOverlayView extends View {
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int displayMode = 0;
    private float pixelAspectRatio = 1.0f;
    private String playerInfoText = null;
    private ByteBuffer fingerprint = null;
    private final List<VOSubtitle> subtitles = new ArrayList<>();

    public VOTIFVideoOverlayView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void prepareVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    public void setDisplayMode(int mode, int width, int height) {
        displayMode = mode;
        setVideoSize(width, height);
    }

    public void updateDisplayMode(int mode, int width, int height) {
        setDisplayMode(mode, width, height);
    }

    public void a(int mode, int width, int height) {
        setDisplayMode(mode, width, height);
    }

    public void setVideoPixelAspectRatio(float ratio) {
        pixelAspectRatio = ratio;
    }

    public void setPlayerInfoText(String text) {
        playerInfoText = text;
    }

    public void onSubtitleEvent(int what, int extra, VOSubtitle subtitle) {
        if (subtitle != null) {
            subtitles.add(subtitle);
        }
    }

    public void clearAllSubtitles() {
        subtitles.clear();
    }

    public void applyFingerprint(ByteBuffer buffer, int canal, int position, int width, int height) {
        fingerprint = buffer;
    }
}
