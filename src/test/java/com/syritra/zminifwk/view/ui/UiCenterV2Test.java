/*
 * Drives UiCenterV2 with the registry's pages plus two test pages, 4101 and 4102, and a delegate
 * that logs each tab created, tab change, page change and exit action. Page changes are logged as
 * the page's class name, with + when the page is shown for the first time and T when it is a tab.
 * The final list therefore encodes the whole sequence of selections, pushes, replace, pop and
 * backs.
 */
package com.syritra.zminifwk.view.ui;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.page.PageRegistry;
import ui.page.PageFragment;
import ui.page.PageInfo;

/** Rules of the tab-and-stack navigation that the main screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class UiCenterV2Test {

    @Test
    public void tabsAndPushedPagesFollowTheStackRules() {
        PageRegistry.init();
        UiCenterV2 uc = UiCenterV2.getInstance();
        uc.addPageInfo(new PageInfo(4101, PageFragment.class));
        uc.addPageInfo(new PageInfo(4102, PageFragment.class));
        List<String> ev = new ArrayList<>();
        UiCenterV2.IControl[] control = new UiCenterV2.IControl[1];
        uc.init(new UiCenterV2.IDelegate() {
            public void onInit(UiCenterV2.IControl c) { control[0] = c; }
            public void onTabCreate(PageInfo.TabPageInfo tab) { ev.add(tab.getTitle()); }
            public void onTabChanged(int index) { ev.add("tab" + index); }
            public void onChangePage(UiCenter.IPage from, UiCenter.IPage to, boolean first, boolean isTab, Bundle data) {
                ev.add(to.getClass().getSimpleName() + (first ? "+" : "") + (isTab ? "T" : ""));
            }
            public void moveToBack() { ev.add("moveToBack"); }
            public void showToast(String text) { ev.add("toast"); }
        });
        assertEquals("[首页, 娱乐, 诗词, 图书, 小说, 资讯]", ev.toString());
        // Tab 1 is page 2002, and index 6 lies past the six tabs, which gives null.
        assertEquals(2002, control[0].getTabInfo(1).getPageId());
        assertNull(control[0].getTabInfo(6));
        ev.clear();

        uc.selectTab(2002, null);
        // Reselecting the same tab logs only tab1; the unregistered id 9999 logs nothing for
        // either select or push.
        uc.selectTab(2002, null);
        uc.selectTab(9999, null);
        uc.pushPage(9999, null);
        uc.pushPage(4101, null);
        // replacePage swaps 4101 for 4102, so the back after it returns straight to the tab.
        uc.replacePage(4102, null);
        uc.handleBack();
        uc.pushPage(4101, null);
        uc.pushPage(4102, null);
        // Popping 5 with only two pages pushed still returns true and lands on the tab.
        assertTrue(uc.popPages(5));
        uc.pushPage(4101, null);
        // Selecting another tab while a page is pushed shows the default page for the first time,
        // and the back after that only gives the toast.
        uc.selectTab(2001, null);
        uc.lastBackPressTime = 0;
        uc.handleBack();
        assertEquals("[EntertainmentPage+T, tab1, tab1, PageFragment+, PageFragment+, EntertainmentPageT, PageFragment, PageFragment,"
                + " EntertainmentPageT, PageFragment, DefaultPage+T, tab0, toast]", ev.toString());
    }
}
