// Stands in for the native library libwtmedia (SyncSdk's getPlayRate and getSyncAccuracy) on the Robolectric host.
package wtmedia;

import com.norvofen.sdk.SyncSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Maps the distance to the group's position (ms, positive when the player is behind) to a
 * playback rate: 1 within 100 ms, 0 (jump) beyond 5 s, otherwise up to 10 % faster or slower.
 * Accuracy falls from 1 at no distance to 0 at 5 s.
 */
@Implements(value = SyncSdk.class, isInAndroidSdk = false)
public class ShadowWtMedia {
    private static final long IN_SYNC_MS = 100;
    private static final long JUMP_MS = 5000;

    @Implementation
    protected float getPlayRate(long delta) {
        long distance = Math.abs(delta);
        if (distance <= IN_SYNC_MS) return 1f;
        if (distance > JUMP_MS) return 0f;
        return 1f + Math.signum(delta) * Math.min(0.1f, distance / 10000f);
    }

    @Implementation
    protected float getSyncAccuracy(long delta) {
        return Math.max(0f, 1f - Math.abs(delta) / (float) JUMP_MS);
    }
}
