/*
 * Tests the first navigation centre through a delegate that adds pages to a FrameLayout in a bare
 * FragmentActivity and logs its callbacks into a list. navigateTo creates pages through the
 * delegate and hides the previous one. Back first asks the top page, then returns to the main
 * page, and on the main page applies the two-press exit rule. The final log holds the whole order
 * of callbacks.
 */
package com.syritra.zminifwk.view.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ui.page.PageChangeDelegate;
import ui.page.PageFragment;

/** Page navigation v1, UiCenter with a PageChangeDelegate. */
@RunWith(RobolectricTestRunner.class)
public class UiCenterTest {
    /**
     * Reports itself as the main page, so back on it reaches the exit rule.
     */
    public static class MainPage extends PageFragment {
        @Override
        public boolean isMainPage() {
            return true;
        }
    }

    public static class SubPage extends PageFragment {
        /**
         * What onBackPressed returns, letting the test choose whether the page swallows back.
         */
        boolean consume;

        @Override
        public boolean onBackPressed() {
            return consume;
        }
    }

    @Test
    public void navigateSwapsFragmentsAndBackFollowsPageRules() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(act);
        // A fixed container id, since addPage adds fragments by id.
        box.setId(0x7f0a7001);
        act.setContentView(box);
        List<String> ev = new ArrayList<>();
        UiCenter uc = UiCenter.getInstance();
        uc.setDelegate(new PageChangeDelegate() {
            public FragmentManager getFragmentManager() { return act.getSupportFragmentManager(); }
            public void addPage(FragmentTransaction t, Fragment f) { t.add(box.getId(), f); }
            public UiCenter.IPage onCreatePage(int id) { ev.add("create" + id); return id == 31 ? new MainPage() : new SubPage(); }
            // The main page is reached by navigating to 31 again, which reuses the existing
            // fragment: the count stays at 2 and create31 is logged once.
            public void goToMainPage() { ev.add("main"); UiCenter.getInstance().navigateTo(31, null); }
            public void moveToBack() { ev.add("moveToBack"); }
            public void showToast(String t) { ev.add(t); }
        });
        Bundle data = new Bundle();
        uc.navigateTo(31, null);
        uc.navigateTo(32, data);
        // Idle so the transactions commit before the fragment list is read; the list follows add
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        MainPage main = (MainPage) act.getSupportFragmentManager().getFragments().get(0);
        SubPage sub = (SubPage) act.getSupportFragmentManager().getFragments().get(1);
        assertTrue(main.isHidden());
        assertFalse(sub.isHidden());
        // The page keeps the very Bundle passed to navigateTo.
        assertSame(data, sub.getPageData());

        sub.consume = true;
        // With consume true, the page takes the back and nothing is logged; with false, back goes
        // to the main page and logs main.
        uc.handleBack();
        sub.consume = false;
        uc.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isHidden());
        assertTrue(sub.isHidden());
        assertEquals(2, act.getSupportFragmentManager().getFragments().size());

        // Zeroing the last back time makes the next back a first press, giving the toast; the
        // second press then moves the task back.
        uc.lastBackPressTime = 0;
        uc.handleBack();
        uc.handleBack();
        assertEquals("[create31, create32, main, 再按一次退出, moveToBack]", ev.toString());
    }
}
