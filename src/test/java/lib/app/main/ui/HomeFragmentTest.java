/*
 * Launches the main screen, adds two games to the repository singleton from a worker thread and
 * waits for both names to appear. It then checks the fallback icon of the game added without a
 * drawable. Next it swaps in a delegate that records the start request made by tapping a row.
 * Finally it posts a removal and expects only that game's row to go.
 */
package lib.app.main.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.busniess.va.home.repo.GalvoZoRepository;

/** The home page lists the repository's games, follows its changes, and starts a tapped game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    @Test
    public void homeListsRepositoryGamesAndStartsTappedOne() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.launch(MainActivity.class, new Intent());
        Thread worker = new Thread(() -> {
            GalvoZoRepository.getInstance().addGame("70001", "Alpha", null);
            GalvoZoRepository.getInstance().addGame("70002", "Beta", new ColorDrawable(0xFF33AA55));
        });
        worker.start();
        worker.join();
        assertTrue(host.until(() -> host.find("Alpha") != null && host.find("Beta") != null, 10000));
        // The icon is the first child of the row that holds the name.
        ImageView icon = (ImageView) ((ViewGroup) host.find("Alpha").getParent()).getChildAt(0);
        // Alpha was added with a null drawable, so its row shows the 0xFFCCCCCC grey and not a
        // colour of its own.
        assertEquals(0xFFCCCCCC, ((ColorDrawable) icon.getDrawable()).getColor());
        host.screenshot("main");

        final Object[] started = new Object[2];
        // The delegate takes the place of the real start, so the tap only records the activity and
        // the id.
        GalvoZoRepository.getInstance().setDelegate((Activity a, String id) -> {
            started[0] = a;
            started[1] = id;
        });
        host.tap("Beta");
        // The activity passed on is the MainActivity hosting the list.
        assertSame(main, started[0]);
        assertEquals("70002", started[1]);

        // The removal is posted, hence the wait for Alpha to disappear rather than an immediate
        // check.
        GalvoZoRepository.getInstance().postRemoveGame("70001");
        assertTrue(host.until(() -> host.find("Alpha") == null, 10000));
        assertNotNull(host.find("Beta"));
    }
}
