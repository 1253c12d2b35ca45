// Stand-in for VOPlayer's native player engine (a Robolectric shadow of its native methods): it keeps state and position, reads the source, sends the engine's events; it decodes nothing.
package com.telvanex.voplayer;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registered for every run in robolectric.properties. Engine states are the ordinals
 * of {@link VOPlayer.PlayerState}; events go through the player's native callback: 1 prepared,
 * 2 playback complete, 4 seek complete, 100 error (arg1 4000 network, arg2 the detail code).
 * An HLS playlist gives its duration (the sum of #EXTINF, 0 when live); other sources have none.
 */
@Implements(value = VOPlayer.class, isInAndroidSdk = false)
public class ShadowVOPlayer {
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_COMPLETE = 2;
    private static final int EVENT_SEEK_COMPLETE = 4;
    private static final int EVENT_ERROR = 100;
    private static final int ERROR_NETWORK = 4000;
    private static final int ERROR_NETWORK_DOWN = 4001;
    private static final int ERROR_BAD_URL = 4004;
    /** The version this stand-in reports for the engine. */
    public static final String ENGINE_VERSION = "VOPlayer-0.0.0";
    private static final AtomicLong nextHandle = new AtomicLong(1);

    @RealObject
    private VOPlayer player;

    private Object playerRef;
    private volatile VOPlayer.PlayerState state = VOPlayer.PlayerState.IDLE;
    private String source;
    private volatile int durationMs = 0;
    private int basePositionMs = 0;
    private long playingSinceMs = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable completion = () -> {
        synchronized (this) {
            basePositionMs = durationMs;
            playingSinceMs = -1;
            state = VOPlayer.PlayerState.PLAYBACK_COMPLETE;
        }
        post(EVENT_COMPLETE, 0, 0);
    };

    /** Native setup: keeps the weak reference the events are sent with and gives the player a handle. */
    @Implementation
    protected void ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(Object ref, String dataDir) {
        playerRef = ref;
        setHandle(nextHandle.getAndIncrement());
    }

    /** Fills in the engine's version, as the native library does. */
    @Implementation
    protected static void QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(String dataPath) {
        try {
            Field f = VOPlayer.class.getDeclaredField("m329t7p6390828478410");
            f.setAccessible(true);
            f.set(null, ENGINE_VERSION);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Set data source. */
    @Implementation
    protected synchronized void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String uri) {
        source = uri;
        state = VOPlayer.PlayerState.INITIALIZED;
    }

    /** Open: reads the source on a worker thread, then reports prepared or the error. */
    @Implementation
    protected synchronized void ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg() {
        final String uri = source;
        state = VOPlayer.PlayerState.PREPARING;
        Thread t = new Thread(() -> open(uri), "VOEngine-open");
        t.setDaemon(true);
        t.start();
    }

    /** Start. */
    @Implementation
    protected synchronized void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk() {
        if (state == VOPlayer.PlayerState.PREPARED || state == VOPlayer.PlayerState.PAUSED
                || state == VOPlayer.PlayerState.PLAYBACK_COMPLETE) {
            if (state == VOPlayer.PlayerState.PLAYBACK_COMPLETE) {
                basePositionMs = 0;
            }
            state = VOPlayer.PlayerState.PLAYING;
            playingSinceMs = now();
            scheduleCompletion();
        }
    }

    /** Start at a position (ms as a double). */
    @Implementation
    protected void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(double position, int seekFlags) {
        synchronized (this) {
            basePositionMs = clamp((int) position);
        }
        NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();
    }

    /** Pause. */
    @Implementation
    protected synchronized void RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM() {
        if (state == VOPlayer.PlayerState.PLAYING) {
            basePositionMs = position();
            playingSinceMs = -1;
            state = VOPlayer.PlayerState.PAUSED;
            mainHandler.removeCallbacks(completion);
        }
    }

    /** Seek to msec; the seek completes at once. */
    @Implementation
    protected void NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(int msec, int flags) {
        synchronized (this) {
            basePositionMs = clamp(msec);
            if (playingSinceMs >= 0) {
                playingSinceMs = now();
                scheduleCompletion();
            }
        }
        post(EVENT_SEEK_COMPLETE, 0, 0);
    }

    /** Stop: back to the source set, ready to be prepared again. */
    @Implementation
    protected synchronized void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU() {
        mainHandler.removeCallbacks(completion);
        playingSinceMs = -1;
        basePositionMs = 0;
        state = (source != null) ? VOPlayer.PlayerState.INITIALIZED : VOPlayer.PlayerState.IDLE;
    }

    /** Release: the engine instance is gone. */
    @Implementation
    protected synchronized void NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg() {
        mainHandler.removeCallbacks(completion);
        playingSinceMs = -1;
        state = VOPlayer.PlayerState.RELEASED;
        setHandle(0);
    }

    /** State, as a PlayerState ordinal. */
    @Implementation
    protected int ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM() {
        return state.ordinal();
    }

    /** Current position in ms. */
    @Implementation
    protected synchronized int MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY() {
        return position();
    }

    /** Duration in ms (0 for live or unknown). */
    @Implementation
    protected int M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk() {
        return durationMs;
    }

    private void open(String uri) {
        int error = 0;
        int duration = 0;
        try (InputStream in = openStream(uri)) {
            duration = playlistDurationMs(in);
        } catch (HttpError e) {
            error = e.detail;
        } catch (IOException | RuntimeException e) {
            error = (uri != null && uri.startsWith("http")) ? ERROR_NETWORK_DOWN : ERROR_BAD_URL;
        }
        synchronized (this) {
            if (state != VOPlayer.PlayerState.PREPARING) {
                return;
            }
            if (error != 0) {
                state = VOPlayer.PlayerState.ERROR;
            } else {
                durationMs = duration;
                basePositionMs = 0;
                state = VOPlayer.PlayerState.PREPARED;
            }
        }
        if (error != 0) {
            post(EVENT_ERROR, ERROR_NETWORK, error);
        } else {
            post(EVENT_PREPARED, 0, 0);
        }
    }

    private static InputStream openStream(String uri) throws IOException {
        if (uri == null) {
            throw new IOException("no source");
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int code = c.getResponseCode();
            if (code >= 400) {
                c.disconnect();
                throw new HttpError(httpDetail(code));
            }
            return c.getInputStream();
        }
        String path = uri.startsWith("file://") ? uri.substring(7) : uri;
        return new FileInputStream(new File(path));
    }

    /** The player's MEDIA_ERROR_NETWORK_* code for an HTTP status. */
    private static int httpDetail(int code) {
        switch (code) {
            case 401: return 4005;
            case 403: return 4006;
            case 408: return 4007;
            case 409: return 4008;
            case 410: return 4009;
            case 500: return 4010;
            case 501: return 4011;
            case 502: return 4012;
            case 503: return 4013;
            case 504: return 4014;
            case 505: return 4015;
            default: return ERROR_BAD_URL;
        }
    }

    /** Sum of the #EXTINF durations of an HLS media playlist with an end; 0 otherwise. */
    private static int playlistDurationMs(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line = r.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            return 0;
        }
        double seconds = 0;
        boolean ended = false;
        while ((line = r.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String v = line.substring(8);
                int comma = v.indexOf(',');
                seconds += Double.parseDouble(comma >= 0 ? v.substring(0, comma) : v);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return ended ? (int) Math.round(seconds * 1000) : 0;
    }

    private int position() {
        int p = basePositionMs;
        if (playingSinceMs >= 0) {
            p += (int) (now() - playingSinceMs);
        }
        return clamp(p);
    }

    private int clamp(int ms) {
        if (ms < 0) {
            return 0;
        }
        return (durationMs > 0 && ms > durationMs) ? durationMs : ms;
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completion);
        if (durationMs > 0) {
            mainHandler.postDelayed(completion, Math.max(0, durationMs - position()));
        }
    }

    private static long now() {
        return android.os.SystemClock.uptimeMillis();
    }

    /** Sends an engine event the way the native engine does, through the player's callback. */
    private void post(int what, int arg1, int arg2) {
        try {
            Method m = VOPlayer.class.getDeclaredMethod("m2yugdva7tpoe4A1",
                    Object.class, int.class, int.class, int.class, Object.class);
            m.setAccessible(true);
            m.invoke(null, playerRef, what, arg1, arg2, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setHandle(long handle) {
        try {
            Field f = VOPlayer.class.getDeclaredField("m329t7p639082847842");
            f.setAccessible(true);
            f.setLong(player, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class HttpError extends IOException {
        final int detail;

        HttpError(int detail) {
            super("HTTP error " + detail);
            this.detail = detail;
        }
    }
}
