/*
 * Opens the policy page for each type and reads the last URL its WebView loaded, which must be the
 * app.server setting joined with the privacy or agreement path.
 */
package com.syritra.zminifwk.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syritra.zminifwk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy page (type 0) or the agreement page (type 1), through the server setting. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePolicyActivityTest {

    /**
     * Builds a fresh activity per call with the type as an intent extra; setup takes it through
     * create and resume, after which the loaded URL is read.
     */
    private static String shownUrl(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrivatePolicyActivity.class).putExtra("type", type);
        PrivatePolicyActivity a = Robolectric.buildActivity(PrivatePolicyActivity.class, i).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadedUrl();
    }

    @Test
    public void showsPrivacyOrAgreementPage() {
        // app.server is read when the test runs, so the expected URL follows whatever server the
        // run set up.
        String server = System.getProperty("app.server");
        assertEquals(server + "/doc/privacy.html", shownUrl(0));
        assertEquals(server + "/h5/agreement.html", shownUrl(1));
    }
}
