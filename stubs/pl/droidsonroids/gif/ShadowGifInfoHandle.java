// Stands in for android-gif-drawable's native decoder (libpl_droidsonroids_gif.so) under Robolectric: a GIF's size from its header, one blank frame.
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
    /** width and height of each open GIF, by its handle */
    private static final Map<Long, int[]> sizes = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static long open(InputStream in) throws GifIOException {
        try {
            byte[] h = new byte[10];
            int n = 0;
            while (n < h.length) {
                int r = in.read(h, n, h.length - n);
                if (r < 0) break;
                n += r;
            }
            if (n < h.length || h[0] != 'G' || h[1] != 'I' || h[2] != 'F')
                throw new GifIOException(GifError.NOT_GIF_FILE.errorCode, null);
            long ptr = nextPtr.getAndIncrement();
            sizes.put(ptr, new int[]{(h[6] & 0xff) | (h[7] & 0xff) << 8, (h[8] & 0xff) | (h[9] & 0xff) << 8});
            return ptr;
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.getMessage());
        }
    }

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
        int[] s = sizes.get(ptr);
        return s == null ? 0 : s[0];
    }

    @Implementation
    protected static int getHeight(long ptr) {
        int[] s = sizes.get(ptr);
        return s == null ? 0 : s[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return 1;
    }

    /** the one frame is drawn at once, and there is no next one */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap frameBuffer) {
        return -1;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        return true;
    }

    @Implementation
    protected static void free(long ptr) {
        sizes.remove(ptr);
    }
}
