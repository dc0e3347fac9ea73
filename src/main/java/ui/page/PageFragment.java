/*
 * A Fragment base for pages that is not a main page and does not consume back presses, since it
 * returns false. Its page data is a public Bundle that stays null until setPageData is called. The
 * second constructor passes a layout resource on to Fragment.
 */
package ui.page;

import androidx.annotation.LayoutRes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syritra.zminifwk.view.ui.UiCenter;

public class PageFragment extends Fragment implements UiCenter.IPage {
    public Bundle pageData = null;

    @Override
    public boolean isMainPage() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Bundle getPageData() {
        return pageData;
    }

    @Override
    public void setPageData(Bundle data) {
        pageData = data;
    }

    public PageFragment() {
    }

    public PageFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }
}
