// Stands in for android-gif-drawable's native decoder (libpl_droidsonroids_gif.so) under Robolectric: a GIF's size, frame delays and loop count from its blocks; it plays them in time and draws blank frames.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final AtomicLong nextPtr = new AtomicLong(1);
    /** each open GIF, by its handle */
    private static final Map<Long, Gif> gifs = new ConcurrentHashMap<>();

    /** what the decoder keeps of a GIF: its size, the delay of each frame, the loops and where it is */
    private static class Gif {
        int width, height, loopCount, index, loop;
        final java.util.List<Integer> delays = new java.util.ArrayList<>();
    }

    /**
     * Robolectric runs this empty method in place of the class's static initializer, so nothing
     * from the native library is loaded and the handle works without it.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static long open(InputStream in) throws GifIOException {
        try {
            java.io.DataInputStream d = new java.io.DataInputStream(new java.io.BufferedInputStream(in));
            byte[] h = new byte[13];
            d.readFully(h);
            if (h[0] != 'G' || h[1] != 'I' || h[2] != 'F')
                throw new GifIOException(GifError.NOT_GIF_FILE.errorCode, null);
            Gif gif = new Gif();
            gif.width = (h[6] & 0xff) | (h[7] & 0xff) << 8;
            gif.height = (h[8] & 0xff) | (h[9] & 0xff) << 8;
            if ((h[10] & 0x80) != 0) d.skipBytes(3 * (2 << (h[10] & 7)));
            int delay = 0;
            for (int b = d.read(); b >= 0 && b != 0x3B; b = d.read()) {
                if (b == 0x21) {                                   // extension: graphic control or loop
                    int label = d.read();
                    byte[] block = new byte[d.read()];
                    d.readFully(block);
                    if (label == 0xF9 && block.length >= 3) delay = ((block[1] & 0xff) | (block[2] & 0xff) << 8) * 10;
                    if (label == 0xFF && new String(block, "ISO-8859-1").startsWith("NETSCAPE")) {
                        byte[] loop = new byte[d.read()];
                        d.readFully(loop);
                        gif.loopCount = loop.length >= 3 ? (loop[1] & 0xff) | (loop[2] & 0xff) << 8 : 0;
                    }
                } else if (b == 0x2C) {                            // image: descriptor, colours, LZW data
                    byte[] desc = new byte[9];
                    d.readFully(desc);
                    if ((desc[8] & 0x80) != 0) d.skipBytes(3 * (2 << (desc[8] & 7)));
                    d.read();
                    gif.delays.add(delay);
                    delay = 0;
                } else break;
                for (int n = d.read(); n > 0; n = d.read()) d.skipBytes(n);
            }
            if (gif.delays.isEmpty()) gif.delays.add(0);
            long ptr = nextPtr.getAndIncrement();
            gifs.put(ptr, gif);
            return ptr;
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.getMessage());
        }
    }

    /**
     * The closeOriginalDescriptor flag is ignored here, and the descriptor is read through a new
     * stream at the given offset. The library instead uses the flag to decide whether it closes
     * the descriptor it was given.
     */
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws GifIOException {
        FileInputStream in = new FileInputStream(fd);
        try {
            in.getChannel().position(offset);
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.getMessage());
        }
        return open(in);
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        return open(new java.io.ByteArrayInputStream(bytes));
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        return open(stream);
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return open(in);
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.errorCode, e.getMessage());
        }
    }

    @Implementation
    protected static int getWidth(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? 0 : g.width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? 0 : g.height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? 0 : g.delays.size();
    }

    /** moves to the next frame (drawing nothing) and answers how long it shows; -1 after the last loop */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap frameBuffer) {
        Gif g = gifs.get(ptr);
        if (g == null) return -1;
        long duration = g.delays.get(g.index);
        if (++g.index >= g.delays.size()) {
            if (g.loopCount == 0 || g.loop + 1 < g.loopCount) {
                if (g.loopCount > 0) g.loop++;
                g.index = 0;
            } else {
                g.loop++;
                g.index--;
                duration = 0;
            }
        }
        return duration == 0 ? -1 : duration;
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? -1 : g.index;
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? 0 : g.loop;
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null ? 0 : g.loopCount;
    }

    @Implementation
    protected static void setLoopCount(long ptr, char loopCount) {
        Gif g = gifs.get(ptr);
        if (g != null) g.loopCount = loopCount;
    }

    @Implementation
    protected static boolean reset(long ptr) {
        Gif g = gifs.get(ptr);
        if (g == null) return false;
        g.index = 0;
        g.loop = 0;
        return true;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        Gif g = gifs.get(ptr);
        return g == null || g.loopCount > 0 && g.loop == g.loopCount;
    }

    @Implementation
    protected static void free(long ptr) {
        gifs.remove(ptr);
    }
}
