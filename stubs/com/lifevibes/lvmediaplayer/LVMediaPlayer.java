// Stand-in for the LifeVibes LVMediaPlayer (proprietary player engine with Verimatrix DRM): a clock that plays no picture or sound, with the engine's calls and listeners.
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.lifevibes.LVSurfaceView;

import java.io.UnsupportedEncodingException;

/**
 * Its listener types are the platform's (inherited: {@code LVMediaPlayer.OnPreparedListener} is
 * {@link MediaPlayer.OnPreparedListener}), and they are called with this player. Preparing a data
 * source succeeds on the next main-loop turn; playing advances the position with the clock; stop
 * rewinds but keeps the stream prepared, as the engine does. A
 * stream's length is unknown (duration 0). There is no DRM: {@link #getDRMInfos()} is null.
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnBufferingUpdateListener onBufferingUpdate;
    private Uri dataSource;
    private boolean prepared;
    private boolean playing;
    private long startedAt;
    private int position;
    private String licenseUrl;
    private String selectedAudio;

    public LVMediaPlayer(Context context) {
        super();
    }

    public static String getUniqueIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws java.io.IOException {
        dataSource = uri;
        prepared = false;
        position = 0;
    }

    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            public void run() {
                prepared = true;
                if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(LVMediaPlayer.this, 100);
                if (onPrepared != null) onPrepared.onPrepared(LVMediaPlayer.this);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis() - position;
        }
    }

    public void startAt(int positionMs) {
        seekTo(positionMs);
        start();
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    /** Stops and rewinds; the stream stays prepared, so start plays it again from the beginning. */
    @Override
    public void stop() {
        playing = false;
        position = 0;
    }

    @Override
    public void release() {
        stop();
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
    }

    @Override
    public void seekTo(int positionMs) {
        position = positionMs;
        startedAt = SystemClock.uptimeMillis() - positionMs;
    }

    public void decodeFrame(int positionMs) {
        seekTo(positionMs);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentPosition() {
        return playing ? (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    /** The view the engine would draw into; this stand-in shows no picture. */
    public void setVideoView(LVSurfaceView view) {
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

    /** The stream's audio tracks: one, as this stand-in reads no stream. */
    public LVAudioTrack[] getAudioTracks() {
        return new LVAudioTrack[]{new LVAudioTrack(selectedAudio == null ? "default" : selectedAudio, "", true)};
    }
}
