/*
 * Exercises GameFileCtrl.loadGame with no network, and FileUtil.safeCopyFile with a failing input.
 * fresh runs before and after each test and forgets every loaded game, so nothing one test loads
 * leaks into another. load drives the asynchronous load on the main looper and gathers each
 * progress report it sends.
 */
package app.galvozo.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.galvozo.support.FileUtil;

import com.syritra.galvozo.GalvoZoSchedulerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameFileCtrlTest {
    @Before
    @After
    public void fresh() throws Exception {
        GalvoZoSchedulerTest.forgetGames();
    }

    /** Offline, only a package whose asset name starts with the whole id is ready; nothing is fetched. */
    @Test
    public void offlineOnlyTheBundledPackageIsReady() throws Exception {
        List<Float> progress = new ArrayList<>();
        GameFileInfo bundled = load("10001", progress);
        assertTrue(bundled.isReady());
        // A bundled package resolves to a file under the local game directory.
        assertTrue(bundled.getObbFile().getPath().contains("app_nd_game_local"));
        // A bundled load reports progress once, at 100.
        assertEquals(Collections.singletonList(100f), progress);
        assertEquals("10001", bundled.loadInfo(RuntimeEnvironment.getApplication()).gameId);
        // loadInfo also extracts the icon to a real file.
        assertTrue(new File(bundled.loadInfo(RuntimeEnvironment.getApplication()).iconPath).isFile());

        progress.clear();
        // An id that is only a prefix of the bundled one does not match it.
        assertFalse(load("1000", progress).isReady());
        GameFileInfo remote = load("10002", progress);
        assertFalse(remote.isReady());
        // A remote id offline is not ready, creates no file and reports no progress.
        assertFalse(remote.getObbFile().exists());
        assertTrue(progress.isEmpty());
    }

    /** A copy whose input fails partway leaves the file it would replace as it was. */
    @Test
    public void failedCopyKeepsTheOldFile() throws Exception {
        File f = File.createTempFile("game", ".ndg");
        Files.write(f.toPath(), "old".getBytes());
        // Yields the three bytes "new" and then throws on the next read, so the copy fails after
        // part of the data has been read.
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream("new".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("cut");
            }
        });
        // false reports the failure, and the target still holds its old bytes.
        assertFalse(FileUtil.safeCopyFile(cut, f));
        assertEquals("old", new String(Files.readAllBytes(f.toPath())));
    }

    private static GameFileInfo load(String id, List<Float> progress) throws InterruptedException {
        AtomicReference<GameFileInfo> got = new AtomicReference<>();
        // done stores the result; each progress callback appends its value to the caller's list.
        GameFileCtrl.getInstance().loadGame(id, false).done(got::set).progress(p -> progress.add(p.getProgress()));
        // Idles the main looper so posted callbacks run, and sleeps so background work can go on.
        // It gives up after ten seconds and then returns null.
        for (long end = System.currentTimeMillis() + 10000; got.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get();
    }
}
