// Stand-in for the vendor SDK's Cast session (no Cast device: it keeps the state a receiver would play).
package com.telvanex.voplayer;

import com.telvanex.drm.impl.DrmAgent;

public class CastingSession extends LicenseCallback {
    private static CastingSession connected = null;

    private final VOPlayer player;
    private String channelName;
    private Object castContext;
    private Object metadata;
    private String dataSource;
    private String loadedUrl;
    private String licenseUrl;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private String[] cookies;
    private String audioTrack;
    private String subtitleTrack;
    private boolean subtitlesShown = false;
    private boolean playing = false;

    public CastingSession(String channelName, VOPlayer player) {
        this.channelName = channelName;
        this.player = player;
    }

    public CastingSession(Object castContext, VOPlayer player) {
        this.castContext = castContext;
        this.player = player;
    }

    /** True while a session has media loaded on the (absent) receiver. */
    public static boolean isConnected() {
        return connected != null;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCastContext(Object castContext) {
        this.castContext = castContext;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public void setAlternateParameters(String machineA, String machineB, DrmAgent.EDrmType drmType,
            String[] headers, String[] values, String licenseUrl, VOCCastExternalSubtitle[] subtitles) {
        this.drmType = drmType;
        this.licenseUrl = licenseUrl;
        setCustomHeaders(headers);
    }

    public void setDataSource(String source) {
        dataSource = source;
    }

    public void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
    }

    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }

    public void loadUrl(String url) {
        loadedUrl = url;
        connected = this;
    }

    public void pushUrl(String url) {
        licenseUrl = url;
    }

    public void prepareAt(int position) {
        setPosition(position);
        playing = true;
        connected = this;
    }

    public void seekTo(int position) {
        setPosition(position);
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        if (connected == this) {
            connected = null;
        }
    }

    public void release() {
        stop();
    }

    public VOAudioTrack[] getAudioTracks() {
        return new VOAudioTrack[0];
    }

    public VOSubtitleTrack[] getSubtitleTracks() {
        return new VOSubtitleTrack[0];
    }

    public int setAudioTrack(String language) {
        audioTrack = language;
        return 0;
    }

    public int setSubtitleTrack(String language, int type) {
        subtitleTrack = language;
        subtitlesShown = true;
        return 0;
    }

    public void hideSubtitles() {
        subtitlesShown = false;
    }
}
