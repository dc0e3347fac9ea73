/*
 * Two tests drive the splash screen through the consent flag stored in the
 * DOUBLE_OPEN_POLICY_CONFIG preferences. When consent is already stored, the splash is fullscreen
 * and shows its name and tag. It then waits at least 500 ms, starts VirtualCore again and hands
 * over to MainActivity. Without consent a dialog appears, and the second test goes through its
 * policy link, close, disagree and agree in turn, checking the stored flag and the activity on top
 * after each.
 */
package io.busniess.va.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.lody.virtual.client.core.VirtualCore;
import com.syritra.libva.R;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;
import com.syritra.zminifwk.support.PrivatePolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The splash and the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The preferences the consent flag is read from and written to; mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DOUBLE_OPEN_POLICY_CONFIG", 0);
    }

    @Test
    public void splashWithConsentOpensMainAfterMinDelay() throws Exception {
        // commit writes synchronously, so the flag is in place before the splash is built.
        prefs().edit().putBoolean("key_allow_policy", true).commit();
        // Reflection resets the private started flag on the VirtualCore singleton, so the later
        // R() check reflects what this splash run did and not earlier state.
        Field started = VirtualCore.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(VirtualCore.get(), false);
        AppHost host = new AppHost();
        // Taken before the splash is built so the elapsed-time check covers the whole splash.
        long t0 = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("易开空间", String.valueOf(((android.widget.TextView) splash.findViewById(R.id.tv_app_name)).getText()));
        assertEquals("1.0.1", String.valueOf(((android.widget.TextView) splash.findViewById(R.id.tv_splash_tag)).getText()));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
        // The main screen must not appear sooner than 500 ms after the splash was created.
        assertTrue(System.currentTimeMillis() - t0 >= 500);
        assertTrue(VirtualCore.get().R());
        assertTrue(splash.isFinishing());
        // The splash finishes without its exit animation.
        assertTrue(shadowOf(splash).hasCancelledPendingTransitions());
    }

    @Test
    public void consentDialogLinkCloseDisagreeAgree() {
        // Removing every key means no consent is stored, which makes the dialog appear.
        prefs().edit().clear().commit();
        AppHost host = new AppHost();
        SplashActivity splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.until(() -> host.dialog() != null, 10000));
        host.tap("隐私政策");
        assertTrue(host.top() instanceof PrivatePolicyActivity);
        // The policy screen must receive type 0; the default of -1 makes a missing extra fail.
        assertEquals(0, host.top().getIntent().getIntExtra("type", -1));
        host.top().finish();
        host.settle(100);
        // Close finishes the splash without recording an answer, so the key stays absent.
        host.dialog().findViewById(R.id.close).performClick();
        host.settle(100);
        assertTrue(splash.isFinishing());
        assertFalse(prefs().contains("key_allow_policy"));

        splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.until(() -> host.dialog() != null, 10000));
        host.tap("不同意");
        assertTrue(splash.isFinishing());
        // The default of true means only a stored false passes.
        assertFalse(prefs().getBoolean("key_allow_policy", true));
        // Disagreeing leaves no activity on top.
        assertNull(host.top());

        splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.until(() -> host.dialog() != null, 10000));
        host.tap("同意");
        // The default of false means only a stored true passes.
        assertTrue(prefs().getBoolean("key_allow_policy", false));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertTrue(shadowOf(splash).hasCancelledPendingTransitions());
    }
}
