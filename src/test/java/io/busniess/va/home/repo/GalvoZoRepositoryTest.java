/*
 * Registers two observers on the repository singleton: one that throws while the static flag is
 * set, and one that records whether it ran on the main looper. Games are then added from a worker
 * thread and removed by posting. The test checks that every notification reached the recording
 * observer on the main thread despite the throwing one, and that a second add with the same id
 * replaces the first entry.
 */
package io.busniess.va.home.repo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Rules the home list rests on: changes reach observers on the main thread even past a failing one, a known id is replaced. */
@RunWith(RobolectricTestRunner.class)
public class GalvoZoRepositoryTest {
    /**
     * Volatile because the test thread writes it and the observer reads it, possibly on another
     * thread.
     */
    private static volatile boolean failing;

    @Test
    public void changesReplaceRemoveAndNotifyOnMainThread() throws Exception {
        GalvoZoRepository repo = GalvoZoRepository.getInstance();
        List<String> heard = new ArrayList<>();
        repo.addObserver(() -> {
            if (failing) {
                throw new IllegalStateException("observer fails");
            }
        });
        repo.addObserver(() -> heard.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        // Set before the worker starts, so both adds reach an observer that throws ahead of the
        // recording one.
        failing = true;
        Thread worker = new Thread(() -> {
            repo.addGame("80001", "First", null);
            repo.addGame("80001", "Second", null);
        });
        worker.start();
        worker.join();
        // Runs the work posted to the main looper; until then the recording observer may have
        // heard nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Two adds give at least two notifications, and an entry of "other" would mean one was
        // delivered off the main thread.
        assertTrue(heard.size() >= 2 && !heard.contains("other"));
        // The same id added twice leaves a single entry carrying the later name.
        assertEquals("[Second]", repo.getGameList().stream().filter(g -> g.pkg.equals("80001")).map(g -> g.name).collect(Collectors.toList()).toString());
        repo.postRemoveGame("80001");
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared only after the removal's notifications have run through the throwing observer.
        failing = false;
        assertTrue(repo.getGameList().stream().noneMatch(g -> g.pkg.equals("80001")));

        // With no delegate, starting a game whose id was just removed must return without
        // throwing.
        repo.setDelegate(null);
        repo.startGame(Robolectric.buildActivity(Activity.class).get(), "80001");
    }
}
