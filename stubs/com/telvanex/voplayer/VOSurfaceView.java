// Stand-in for the vendor SDK's video render surface (a container view; it decodes and draws nothing).
package com.telvanex.voplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VOSurfaceView extends FrameLayout {
    private SurfaceView surfaceView;
    private TextureView textureView;
    private VOSurfaceViewOpenGL openGLView;
    private Handler callbackHandler;
    private Object surfaceTextureLock;
    private int renderMode = 0;
    private int surfaceMode = 0;
    private int codecType = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int displayMode = 0;
    private float pixelAspectRatio = 1.0f;
    private String playerInfoText = null;
    private boolean debugLive = false;
    private boolean demoMode = false;
    private boolean layoutsHidden = false;
    private VOPlayer.VOQuarterInfo quarterInfo = null;
    private VOPlayer.AdInformation shownAd = null;
    private final List<VOSubtitle> subtitles = new ArrayList<>();
    private ByteBuffer fingerprint = null;
    private int lastInfo = 0;
    private int lastEvent = 0;

    public VOSurfaceView(Context context) {
        super(context);
    }

    public ViewGroup getContainer() {
        return this;
    }

    /** Creates the plain SurfaceView that the engine renders into and adds it to the container. */
    public void createSurfaceView(Handler handler) {
        callbackHandler = handler;
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            addView(surfaceView, 0);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void registerCallback(Handler handler) {
        callbackHandler = handler;
    }

    public void attachSurfaceTexture(Handler handler, Object lock) {
        callbackHandler = handler;
        surfaceTextureLock = lock;
        if (textureView == null) {
            textureView = new TextureView(getContext());
            addView(textureView, 0);
        }
    }

    public void attachOpenGLCallback(Handler handler) {
        callbackHandler = handler;
    }

    public View getTextureView() {
        return textureView;
    }

    public View getRenderView() {
        return textureView != null ? textureView : surfaceView;
    }

    public VOSurfaceViewOpenGL getOpenGLView() {
        return openGLView;
    }

    public Surface getSurface() {
        if (surfaceView != null && surfaceView.getHolder() != null) {
            return surfaceView.getHolder().getSurface();
        }
        return null;
    }

    public boolean isSurfaceValid() {
        Surface s = getSurface();
        return s != null && s.isValid();
    }

    public boolean needsRelease() {
        return surfaceView != null || textureView != null;
    }

    /** Removes the render views from the container. */
    public void detach() {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        callbackHandler = null;
    }

    public int getSurfaceWidth() {
        return getWidth();
    }

    public void setRenderMode(int mode, Handler handler) {
        renderMode = mode;
        callbackHandler = handler;
    }

    public void setSurfaceMode(int mode) {
        surfaceMode = mode;
    }

    public void setCodecType(int type) {
        codecType = type;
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

    public void setPixelAspectRatio(float ratio) {
        pixelAspectRatio = ratio;
    }

    public void a(float ratio) {
        pixelAspectRatio = ratio;
    }

    public void setQuarterDisplay(VOPlayer.VOQuarterInfo info) {
        quarterInfo = info;
    }

    public void setPlayerInfoText(String text) {
        playerInfoText = text;
    }

    public void setDebugLive(boolean enabled) {
        debugLive = enabled;
    }

    public void setDemoMode(boolean enabled) {
        demoMode = enabled;
    }

    public void hidePlayerLayouts() {
        layoutsHidden = true;
    }

    public void showAd(VOPlayer.AdInformation ad) {
        shownAd = ad;
    }

    public void closeAd(int adId) {
        if (shownAd != null && shownAd.adId == adId) {
            shownAd = null;
        }
    }

    public void clearAd() {
        shownAd = null;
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

    public void notifyInfo(int what, int extra) {
        lastInfo = extra;
    }

    public void notifyEvent(int what, int extra) {
        lastEvent = extra;
    }

    public void notifyPlayerEvent(int what, int extra) {
        lastEvent = extra;
    }

    /** Stream events (audio language changes...) are not shown: false lets the player handle them. */
    public boolean notifyStreamEvent(int what, int extra) {
        return false;
    }

    /** Nothing is drawn: false tells the player the frame was not rendered here. */
    public boolean renderVideoFrame(int level, byte[] buffer, int width, int height, int pitch, int viewPortX) {
        return false;
    }

    public boolean renderBuffer(byte[] buffer, int level) {
        return false;
    }

    /** The SurfaceView the engine renders into. */
    public SurfaceView i() {
        return surfaceView;
    }

    /** The OpenGL view, when one is used. */
    public Object h() {
        return openGLView;
    }

    /** The TextureView the engine renders into. */
    public View j() {
        return textureView;
    }

    public void b() {
        clearAllSubtitles();
        clearAd();
    }

    public void c() {
        layoutsHidden = false;
    }
}
