/*
 * A home fragment registered as a tab page; it reports that it is not the main page, does not
 * consume back presses and carries no page data.
 */
package app.page;

import android.os.Bundle;

import com.syritra.zminifwk.view.ui.UiCenter;

import lib.app.main.ui.HomeFragment;

public class DefaultPage extends HomeFragment implements UiCenter.IPage {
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
        return null;
    }

    @Override
    public void setPageData(Bundle pageData) {

    }
}
