/*
 * Robolectric test that opens MainActivity through AppHost, switches to the 娱乐 tab and checks that
 * the shown WebView loaded the portal page under the server address from AppHost.useServer. It
 * then hands an ndg: game link to that WebView's client as a main-frame GET request. The client
 * must claim the link and start GalvoZoLauncherActivity, and the game id parsed from the started
 * intent must match the link's id parameter.
 */
package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.syritra.galvozo.GalvoZoLauncherActivity;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntertainmentPageTest {
    /**
     * Server base address, captured once for the class so the expected portal URL is built from
     * the same value the app was pointed at.
     */
    private static String server;

    @BeforeClass
    public static void useServer() {
        server = AppHost.useServer();
    }

    /** The 娱乐 tab loads the portal through the server setting; an ndg: link starts the launcher for its game. */
    @Test
    public void portalLinkStartsLauncherForItsGame() {
        AppHost host = new AppHost();
        host.launch(MainActivity.class, new Intent());
        host.tap("娱乐");
        // The WebView is found by walking the top activity's decor view, not by id.
        WebView web = findWeb(host.top().getWindow().getDecorView());
        assertEquals(server + "/H5/index.html?v=3", shadowOf(web).getLastLoadedUrl());

        Uri link = Uri.parse("ndg://game?id=10002");
        // A true result from shouldOverrideUrlLoading means the WebView does not load the link
        // itself and the app handles it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        // Takes the most recently started activity intent; if nothing was started, the next line
        // fails with a NullPointerException.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalvoZoLauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10002", com.syritra.galvozo.GalvoZoScheduler.GalvoZoParam.fromIntent(started).gameId);
    }

    /**
     * Depth-first search in child order that returns the first WebView that is shown, or null when
     * the tree has none.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static android.webkit.WebResourceRequest request(Uri url) {
        // A hand-made request shaped like a user tapping a link in the top page: main frame, with
        // gesture, not a redirect, GET, no headers.
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
