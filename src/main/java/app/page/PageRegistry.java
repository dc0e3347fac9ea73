/*
 * Registers the app's two tab pages and two detail pages with UiCenterV2, then the pages of
 * app.ui.PageRegistry.
 */
package app.page;

import com.syritra.mirrorspace.R;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import info.page.InfoDetailFragment;
import info.page.WebDetailFragment;
import ui.page.PageInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageRegistry {

    /**
     * Ids 2001 and 2002 identify the multi-open and entertainment tabs; both tabs pass the
     * launcher icon for both icon arguments.
     */
    public static final int MS_PAGE_DOUBLE_APP = 2001; // 多开页面
    public static final int MS_PAGE_ENTERTAINMENT = 2002; // 娱乐页面

    /**
     * getAndSet lets only the first init call run the registration, even when several threads call
     * it at once.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        if (!initialized.getAndSet(true)) {

            UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(MS_PAGE_DOUBLE_APP, DefaultPage.class, "首页", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(MS_PAGE_ENTERTAINMENT, EntertainmentPage.class, "娱乐", R.mipmap.ic_launcher, R.mipmap.ic_launcher));

            UiCenterV2.getInstance().addPageInfo(new PageInfo(app.ui.PageRegistry.PAGE_DETAIL_WEB_VIEW, WebDetailFragment.class));
            UiCenterV2.getInstance().addPageInfo(new PageInfo(app.ui.PageRegistry.PAGE_DETAIL_CUSTOM, InfoDetailFragment.class));
            // The reader's pages come after the app's own, once too: a second MainActivity adds no tabs twice.
            app.ui.PageRegistry.init();
        }
    }

}
