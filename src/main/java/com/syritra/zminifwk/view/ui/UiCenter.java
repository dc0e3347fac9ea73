/*
 * Singleton navigator that caches one page per id, asks the delegate to create missing pages and
 * to perform each switch, and turns back presses into page handling, a return to the main page, or
 * a two-press exit. A delegate must be set first; navigateTo and handleBack log an error and do
 * nothing without one.
 */
package com.syritra.zminifwk.view.ui;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.util.LazyValue;

public class UiCenter {

    private static final String TAG = "UiCenter";

    private static final LazyValue<UiCenter> sInstance = new LazyValue<UiCenter>() {
        @Override
        public UiCenter create() {
            return new UiCenter();
        }
    };

    public static UiCenter getInstance() {
        return sInstance.get();
    }

    public interface IPage {

        boolean isMainPage();

        Bundle getPageData();

        void setPageData(Bundle data);

        boolean onBackPressed();

    }

    public interface IDelegate {

        IPage onCreatePage(int pageId);

        void onChangePage(IPage from, IPage to, Bundle data);

        void goToMainPage();

        void moveToBack();

        void showToast(String text);

    }

    /**
     * Pages cached by id; a null from onCreatePage is not cached, so the next navigateTo for that
     * id retries creation.
     */
    private final SparseArray<IPage> pages = new SparseArray<>();

    private IPage currentPage = null;

    private IDelegate delegate = null;

    public long lastBackPressTime = 0;

    private boolean isDelegateSet() {
        boolean has = delegate != null;
        if (!has) {
            Log.e(TAG, "delegate is null");
        }
        return has;
    }

    public void navigateTo(int pageId, Bundle data) {
        if (!isDelegateSet()) return;

        IPage target = pages.get(pageId);
        if (target == null) {
            Log.i(TAG, "no page find, create it " + pageId);

            target = delegate.onCreatePage(pageId);
            if (target != null) {
                pages.put(pageId, target);
            }
        }

        if (target == null) {
            Log.i(TAG, "page create failed " + pageId);
            return;
        }

        IPage last = currentPage;
        currentPage = target;
        // The previous page is null on the first navigation, and navigating to the current page
        // still reports a change with the same page on both sides.
        delegate.onChangePage(last, currentPage, data);
    }

    public void setDelegate(IDelegate delegate) {
        this.delegate = delegate;
    }

    public void handleBack() {
        if (!isDelegateSet()) return;

        if (currentPage != null) {
            if (currentPage.onBackPressed()) {
                return;
            }
        }
        // handleBack itself leaves currentPage unchanged here; it only asks the delegate to go to
        // the main page.
        if (currentPage != null && !currentPage.isMainPage()) {
            delegate.goToMainPage();
            return;
        }

        // A second back press within one second leaves the app
        long currentTime = System.currentTimeMillis();
        // Example: a press at 5000 ms shows the toast and stores 5000; a press at 5600 then calls
        // moveToBack, while one at 6200 would show the toast again.
        if (currentTime - lastBackPressTime < 1000) {
            delegate.moveToBack();
        } else {
            delegate.showToast("再按一次退出");
            lastBackPressTime = currentTime;
        }

    }
}
