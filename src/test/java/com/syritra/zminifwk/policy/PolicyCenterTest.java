package com.syritra.zminifwk.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.syritra.mirrorspace.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class PolicyCenterTest {
    static final Map<String, String> heard = new ConcurrentHashMap<>();
    // observers are held weakly by the centre
    static final PolicyCenter.IPolicyObserver OBSERVER = (key, data) -> heard.put(key, data.getContent());

    @BeforeClass
    public static void beforeAppStart() {
        AppHost.useServer();
        PolicyCenter.getInstance().addObserver("notice", OBSERVER);
    }

    /**
     * The app's start (SdkEntry.init) polls (the server answers only a poll carrying tag, channel, version
     * and device), loads each policy, delivers and stores it; a new init restores it.
     */
    @Test
    public void appStartPollsDeliversStoresAndRestoresPolicies() {
        final Application app = RuntimeEnvironment.getApplication();
        final AppHost host = new AppHost();
        final PolicyCenter center = PolicyCenter.getInstance();
        assertTrue(host.until(() -> heard.containsKey("notice") && center.getPolicy("ad_policy") != null
                && app.getSharedPreferences("syritra_policy", Context.MODE_PRIVATE).contains("ad_policy")
                && app.getSharedPreferences("syritra_policy", Context.MODE_PRIVATE).contains("notice"), 10000));
        assertTrue(heard.get("notice").contains("欢迎使用易开空间。"));
        assertEquals(heard.get("notice"), center.getPolicy("notice").getContent());
        assertEquals(heard.get("notice"), app.getSharedPreferences("syritra_policy", Context.MODE_PRIVATE).getString("notice", null));
        assertTrue(center.getPolicy("ad_policy").getContent().contains("\"interaction_interval\":60"));

        final PolicyCenter next = new PolicyCenter();
        final String[] restored = new String[1];
        final PolicyCenter.IPolicyObserver observer = (key, data) -> restored[0] = data.getContent();
        // an observer that adds another while the policy is delivered; the next one still hears it
        final PolicyCenter.IPolicyObserver adding = (key, data) -> next.addObserver(key, observer);
        next.addObserver("notice", adding);
        next.addObserver("notice", observer);
        next.init(app);
        assertTrue(host.until(() -> restored[0] != null && next.getPolicy("ad_policy") != null, 10000));
        assertEquals(heard.get("notice"), restored[0]);
        java.lang.ref.Reference.reachabilityFence(adding);
    }
}
