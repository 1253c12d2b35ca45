// Stand-in for the LifeVibes LVMediaPlayer (proprietary player engine with Verimatrix DRM): the platform MediaPlayer plays the stream.
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.lifevibes.LVSurfaceView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Its listener types are the platform's (inherited: {@code LVMediaPlayer.OnPreparedListener} is
 * {@link MediaPlayer.OnPreparedListener}). There is no DRM: {@link #getDRMInfos()} is null.
 */
public class LVMediaPlayer extends MediaPlayer {

    /** What the engine says of a protected stream's licence. */
    public static class DRMInfos {
        private final boolean authorized;

        public DRMInfos(boolean authorized) {
            this.authorized = authorized;
        }

        public boolean getAuthorized() {
            return authorized;
        }
    }

    private String licenseUrl;
    private String selectedAudio;

    public LVMediaPlayer(Context context) {
        super();
    }

    public static String getUniqueIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setVideoView(LVSurfaceView view) {
        setDisplay(view == null ? null : view.getHolder());
    }

    public void startAt(int positionMs) {
        seekTo(positionMs);
        start();
    }

    public void decodeFrame(int positionMs) {
        seekTo(positionMs);
    }

    public void changeDisplayMode(int mode) {
    }

    public void forceMultithreadDecoding(boolean force) {
    }

    public void setHttpStreamingMaximumBitrate(int bitsPerSecond) {
    }

    public void setVerimatrixBootAddress(String address) {
    }

    public void setVerimatrixCompanyName(String name) {
    }

    public String getDRMLicenseAcquisitionURL() throws UnsupportedEncodingException {
        return licenseUrl;
    }

    public void setDRMLicenseAcquisitionURL(String url) {
        licenseUrl = url;
    }

    public void setDRMCustomData(String data) {
    }

    public DRMInfos getDRMInfos() {
        return null;
    }

    public void setAudioTrack(String name) {
        selectedAudio = name;
    }

    /** The stream's audio tracks, named by their language; the one chosen by setAudioTrack (or the first) is selected. */
    public LVAudioTrack[] getAudioTracks() {
        List<LVAudioTrack> tracks = new ArrayList<>();
        TrackInfo[] infos = getTrackInfo();
        for (int i = 0; infos != null && i < infos.length; i++) {
            if (infos[i].getTrackType() != TrackInfo.MEDIA_TRACK_TYPE_AUDIO) continue;
            String language = infos[i].getLanguage();
            boolean selected = selectedAudio == null ? tracks.isEmpty() : selectedAudio.equals(language);
            tracks.add(new LVAudioTrack(language, language, selected));
        }
        return tracks.toArray(new LVAudioTrack[0]);
    }
}
