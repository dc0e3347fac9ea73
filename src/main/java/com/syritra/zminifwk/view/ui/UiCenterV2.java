/*
 * Singleton navigator built from registered PageInfo entries: tab pages form the bottom level and
 * other page ids are stacked above the selected tab. Pages are created reflectively on first use
 * and cached per id, and every effective switch goes to the delegate with a first-show flag and
 * whether the target is a tab. addPageInfo should run before init, because init reports only the
 * tabs already registered; init clears the page cache, the stack and the current state but keeps
 * registrations.
 */
package com.syritra.zminifwk.view.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.util.LazyValue;
import ui.page.PageInfo;
import ui.page.PageInfo.TabPageInfo;

import java.util.ArrayList;
import java.util.Stack;

public class UiCenterV2 {

    private static final String TAG = "UiCenter";

    private static final LazyValue<UiCenterV2> sInstance = new LazyValue<UiCenterV2>() {
        @Override
        public UiCenterV2 create() {
            return new UiCenterV2();
        }
    };

    private UiCenterV2() {}

    public static UiCenterV2 getInstance() {
        return sInstance.get();
    }

    public interface IDelegate {

        void onInit(IControl control);

        void onTabCreate(TabPageInfo tab);

        void onTabChanged(int index);

        /**
         * switchToPage passes true in shownBefore the first time a page id is shown, and false
         * afterwards.
         */
        void onChangePage(UiCenter.IPage from, UiCenter.IPage to, boolean shownBefore, boolean isTab, Bundle data);

        void moveToBack();

        void showToast(String text);

    }

    public interface IControl {
        TabPageInfo getTabInfo(int index);
    }
    
    private final SparseArray<UiCenter.IPage> pages = new SparseArray<>();
    private final SparseArray<PageInfo> pageInfos = new SparseArray<>();
    private final ArrayList<TabPageInfo> tabInfos = new ArrayList<>();
    private final SparseBooleanArray shownPages = new SparseBooleanArray();
    private TabPageInfo currentTab = null;
    /**
     * Ids of non-tab pages shown above currentTab; the top is the page on screen, and selectTab
     * empties it.
     */
    private final Stack<Integer> pageStack = new Stack<>();
    private UiCenter.IPage currentPage = null;
    private IDelegate delegate = null;

    public long lastBackPressTime = 0;

    private Class<? extends Activity> mainActivityClass = null;

    /**
     * Returns true only when the shown page changes; a null info, a missing delegate, failed
     * creation or a target that is already current returns false without calling the delegate.
     */
    private boolean switchToPage(PageInfo pageInfo, Bundle data) {
        if (pageInfo == null) return false;
        if (!hasDelegate()) return false;

        int pageId = pageInfo.getPageId();
        UiCenter.IPage target = pages.get(pageId);
        if (target == null) {
            target = createPage(pageInfo);
            Log.i(TAG, "no page find, create it " + pageId + " " + target);

            if (target != null) {
                pages.put(pageId, target);
            }
        }

        if (target == null) {
            Log.i(TAG, "page create failed " + pageId);
            return false;
        }

        UiCenter.IPage last = currentPage;
        if (last == target) return false;
        currentPage = target;
        boolean firstShow = !shownPages.get(pageInfo.getPageId(), false);
        shownPages.put(pageInfo.getPageId(), true);
        delegate.onChangePage(last, currentPage, firstShow, pageInfo instanceof TabPageInfo, data);
        return true;
    }

    private boolean hasDelegate() {
        boolean has = delegate != null;
        if (!has) {
            Log.e(TAG, "delegate is null");
        }
        return has;
    }

    private UiCenter.IPage createPage(PageInfo pageInfo) {
        try {
            // Needs a public no-argument constructor; any Throwable from lookup or construction is
            // printed and yields null, which switchToPage treats as a failed creation.
            return pageInfo.getPageClass()
                            .getConstructor()
                            .newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setMainActivity(Application application, Class<? extends Activity> mainActivity) {
        mainActivityClass = mainActivity;
    }

    public void startMainActivity(Context context) {
        try {
            // REORDER_TO_FRONT brings a running instance forward instead of stacking a new one,
            // and NEW_TASK allows starting from a non-Activity context; any failure, including no
            // class having been set, is printed and swallowed.
            Intent intent = new Intent(context, mainActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public void init(IDelegate delegate) {
        pages.clear();
        pageStack.clear();
        shownPages.clear();
        currentPage = null;
        currentTab = null;

        this.delegate = delegate;
        // The control handed to the delegate reads tabInfos live by registration index; an
        // out-of-range index gives null.
        delegate.onInit(new IControl() {
            @Override
            public TabPageInfo getTabInfo(int index) {
                if (index >= 0 && index < tabInfos.size()) {
                    return tabInfos.get(index);
                } else {
                    return null;
                }
            }
        });

        for (int i=0; i<tabInfos.size(); i++) {
            this.delegate.onTabCreate(tabInfos.get(i));
        }
    }

    public void pushPage(int pageId, Bundle data) {
        PageInfo info = pageInfos.get(pageId);
        if (info != null) {
            // The id is pushed even when switchToPage returns false, so pushing the page already
            // on screen puts its id on the stack twice.
            pageStack.push(pageId);
            switchToPage(info, data);
        }
    }

    // Pops up to count pages, then shows the new top of the stack or, if empty, the current tab
    public boolean popPages(int count) {
        // Example: stack [A, B, C] with count 1 leaves [A, B], shows B and returns true; count 5
        // on [A] empties the stack and returns the result of switching to currentTab, which is
        // false if that tab is already on screen. A negative count pops nothing.
        int index = Math.max(count, 0);
        while(index>0) {
            if (pageStack.empty()) {
                break;
            }
            pageStack.pop();
            index --;
        }
        if (!pageStack.empty()) {
            int pageId = pageStack.peek();
            switchToPage(pageInfos.get(pageId), null);
            return true;
        } else if (currentTab != null) {
            return switchToPage(currentTab, null);
        } else {
            return false;
        }
    }

    public void resetPage(int resetPageId, Bundle data) {

    }

    public void replacePage(int pageId, Bundle data) {
        PageInfo info = pageInfos.get(pageId);
        if (info != null) {
            if (!pageStack.empty()) {
                // On an empty stack this only pushes, placing the page directly above the current
                // tab.
                pageStack.pop();
            }
            pageStack.push(pageId);
            switchToPage(info, data);
        }
    }

    public void handleBack() {
        if (!hasDelegate()) return;

        // The page shown may consume back first (e.g. a WebView walking its history), as in UiCenter.
        if (currentPage != null && currentPage.onBackPressed()) return;

        // popPages returns false only when the stack is empty and no tab is selected or the tab is
        // already shown; only then is the exit logic below reached.
        if (popPages(1)) {
            return;
        }

        // A second back press within one second leaves the app
        long currentTime = System.currentTimeMillis();
        // A press 600 ms after the toast calls moveToBack; lastBackPressTime is not reset
        // afterwards.
        if (currentTime - lastBackPressTime < 1000) {
            delegate.moveToBack();
        } else {
            delegate.showToast("再按一次退出");
            lastBackPressTime = currentTime;
        }

    }

    public void addPageInfo(PageInfo pageInfo) {
        // A repeated id replaces the earlier entry here, but a repeated tab is appended to
        // tabInfos again.
        pageInfos.put(pageInfo.getPageId(), pageInfo);
        if (pageInfo instanceof TabPageInfo) {
            TabPageInfo tabInfo = (TabPageInfo) pageInfo;
            tabInfos.add(tabInfo);
        }
    }

    public void selectTab(int tabId, Bundle data) {
        for (int i=0; i<tabInfos.size(); i++) {

            TabPageInfo info = tabInfos.get(i);
            if (info.getPageId() != tabId) continue;

            currentTab = info;
            // Selecting a tab drops every stacked page. onTabChanged gets the tab's index in
            // tabInfos and is called even when that tab was already current.
            pageStack.clear();
            switchToPage(info, data);
            if (delegate != null) {
                delegate.onTabChanged(i);
            }
            break;
        }
    }
    
}
