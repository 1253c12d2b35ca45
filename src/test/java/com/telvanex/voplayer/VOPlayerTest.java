/*
 * Drives VOPlayer against the local ServerRule server: playing, seeking and stopping an HLS
 * stream, preparing again after stop, the static record of live players, the error for an
 * unreachable source, and extracting assets from a folder. Listener callbacks are recorded as
 * strings in events, and the tests idle the main looper with idleUntil until the wanted entry
 * appears. Private fields and methods are reached by reflection, so these tests depend on their
 * names.
 */
package com.telvanex.voplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static localserver.ServerRuleKt.idleUntil;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VOPlayerTest {
    @Rule
    public final ServerRule local = new ServerRule();
    private VOPlayer player;
    /**
     * A copy-on-write list lets the idleUntil conditions read it while listeners add entries.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        player = new VOPlayer(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnSeekCompleteListener(p -> events.add("seek"));
        // Error entries take the form "error what/extra", which the unreachable-source test
        // compares against.
        player.setOnErrorListener((p, what, extra) -> events.add("error " + what + "/" + extra));
    }

    @Test
    public void playsSeeksAndStopsAStreamFromTheServer() throws Exception {
        player.setDataSource(local.getServer().url() + "/media/vod.m3u8");
        player.prepareAsync();
        idleUntil("prepared", () -> events.contains("prepared"));
        // The stream served at /media/vod.m3u8 is expected to last 60000 ms.
        assertEquals(60000, player.getDuration());

        player.start();
        assertTrue(player.isPlaying());

        player.seekTo(30000);
        idleUntil("seek", () -> events.contains("seek"));
        // The position only has to be at or past 30000 ms, which allows for playback that
        // continues after the seek.
        assertTrue(player.getCurrentPosition() >= 30000);

        player.stop();
        assertFalse(player.isPlaying());
        // After stop the player is expected back in INITIALIZED with position 0, the state from
        // which prepareAsync is called again in the next test.
        assertEquals(VOPlayer.PlayerState.INITIALIZED, player.getState());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void preparingAgainAfterStopKeepsTheSettings() throws Exception {
        player.setCookie("session=abc");
        player.setHttpStreamingMinimumBitrate(500000);
        player.setDataSource(local.getServer().url() + "/media/vod.m3u8");
        player.prepareAsync();
        idleUntil("prepared", () -> events.contains("prepared"));
        player.stop();
        // after stop, prepareAsync applies the stored settings again
        player.prepareAsync();
        // The stored cookie and minimum bitrate must still hold the values set before the first
        // prepare.
        assertEquals("session=abc", field("cookie"));
        assertEquals(500000, field("minimumBitrate"));
    }

    /**
     * Reads a private instance field of player by name; getDeclaredField finds only fields
     * declared on VOPlayer itself, not inherited ones.
     */
    private Object field(String name) throws Exception {
        Field f = VOPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(player);
    }

    @Test
    public void releasingAPlayerLeavesTheOthersAndTheLastLeavesNone() throws Exception {
        // the player list is static: start it empty, whatever earlier tests left in it
        for (String name : new String[] {"playerRefs", "latestPlayerRef"}) {
            Field f = VOPlayer.class.getDeclaredField(name);
            f.setAccessible(true);
            // Both fields are static, so null stands for the instance, and each is set to null.
            f.set(null, null);
        }
        VOPlayer older = new VOPlayer(RuntimeEnvironment.getApplication());
        VOPlayer newer = new VOPlayer(RuntimeEnvironment.getApplication());
        older.release();
        // Releasing the older player must leave the newer one as the instance returned; releasing
        // that one too leaves none.
        assertSame(newer, VOPlayer.getVOPlayerInstance());
        newer.release();
        assertNull(VOPlayer.getVOPlayerInstance());
    }

    @Test
    public void anUnreachableSourceReachesTheErrorListener() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
        // port that nothing listens on, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        player.setDataSource("http://127.0.0.1:" + closedPort + "/media/vod.m3u8");
        player.prepareAsync();
        idleUntil("the error", () -> !events.isEmpty());
        // Only the first recorded event is checked: it must be the error with what 4000 and extra
        // 4001, and not "prepared".
        assertEquals("error 4000/4001", events.get(0));
    }

    @Test
    public void assetsOfAFolderWithoutTrailingSlashAreExtracted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "dc-assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The zip is laid out like an APK: entries under assets/ are what AssetManager serves,
            // so this one is the asset dcdir/dc=test.
            zip.putNextEntry(new ZipEntry("assets/dcdir/dc=test"));
            zip.write("data".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager assets = new AssetManager();
        // addAssetPath returns 0 on failure, so a nonzero cookie means the zip was accepted.
        assertTrue(assets.addAssetPath(apk.getAbsolutePath()) != 0);
        // Wraps the application so that resolveAssetPath reads its assets only from the zip.
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        // extraction runs once per process: start as if it had not run yet
        Field done = VOPlayer.class.getDeclaredField("assetsExtracted");
        done.setAccessible(true);
        // The flag is static, so null stands for the instance; setting it to false makes
        // extraction run again in this test.
        done.set(null, false);
        Method resolve = VOPlayer.class.getDeclaredMethod("resolveAssetPath", Context.class, String.class);
        resolve.setAccessible(true);
        // The folder is given without a trailing slash; the returned path must be a directory on
        // disk holding dc=test with its bytes "data".
        String dir = (String) resolve.invoke(player, context, "file:///android_asset/dcdir");
        assertEquals("data", new String(Files.readAllBytes(new File(dir, "dc=test").toPath()), StandardCharsets.UTF_8));
    }
}
