/*
 * Drives the main screen through an AppHost and checks which fragment is visible after each step.
 * The screen opens with six tabs and the default page, and a tap on a title swaps the page.
 * Pushing page 1001 hides the tab bar until back restores the tab. The exit rule comes last: a
 * first back only shows a toast, and a second back moves the task to the back without finishing
 * the activity.
 */
package com.syritra.mirrorspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.page.DefaultPage;
import app.page.EntertainmentPage;
import info.page.WebDetailFragment;

/** The main screen's tabs, tab switch, pushed page, back toast and double back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment of the class that is visible, or null; a hidden fragment of that
     * class is skipped, so null means the page is absent or only hidden.
     */
    private static <T> T shown(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchPagesAndBackExits() {
        Robolectric.buildActivity(MainActivity.class).setup(); // an earlier main screen must not double the tabs
        AppHost host = new AppHost();
        MainActivity main = host.launch(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.main_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[首页, 娱乐, 诗词, 图书, 小说, 资讯]", titles.toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotNull(shown(main, DefaultPage.class));

        host.tap("娱乐");
        assertNotNull(shown(main, EntertainmentPage.class));
        assertNull(shown(main, DefaultPage.class));

        // Page 1001 is pushed straight through the navigation singleton, not by a tap; the settle
        // lets the fragment transaction run before the checks.
        UiCenterV2.getInstance().pushPage(1001, new Bundle());
        host.settle(200);
        assertNotNull(shown(main, WebDetailFragment.class));
        assertEquals(View.GONE, tabs.getVisibility());
        main.onBackPressed();
        host.settle(200);
        assertNotNull(shown(main, EntertainmentPage.class));
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // Zeroing the last back time makes the next back count as a first press whatever happened
        // earlier in the run, so the toast check does not depend on timing.
        UiCenterV2.getInstance().lastBackPressTime = 0;
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // A second back inside the window moves the task back instead of finishing, which the last
        // assert confirms.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
