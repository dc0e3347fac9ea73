/*
 * Describes a page by an id and the IPage class that implements it. It also carries a one-shot
 * flag, and TabPageInfo adds a title plus normal and selected icon resources for tab bars. All
 * fields are set only through the constructors, and no setters are defined.
 */
package ui.page;

import androidx.annotation.DrawableRes;

import com.syritra.zminifwk.view.ui.UiCenter;

public class PageInfo {
    private int pageId = -1;
    private Class<? extends UiCenter.IPage> pageClass;
    private boolean consumed = false;

    public PageInfo(int pageId, Class<? extends UiCenter.IPage> pageClass) {
        this.pageId = pageId;
        this.pageClass = pageClass;
    }

    public Class<? extends UiCenter.IPage> getPageClass() {
        return pageClass;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * This returns true on the first call and false on every later call, because the flag is set
     * and never cleared.
     */
    public boolean consumeOnce() {
        final boolean ret = !consumed;
        consumed = true;
        return ret;
    }

    public static class TabPageInfo extends PageInfo {
        private String title = "";
        private int iconResId = 0;
        private int iconSelectedResId = 0;

        public TabPageInfo(int pageId, Class<? extends UiCenter.IPage> pageClass, String title, @DrawableRes int iconResId, @DrawableRes int iconSelectedResId) {
            super(pageId, pageClass);
            this.title = title;
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getIconSelectedResId() {
            return iconSelectedResId;
        }

        public String getTitle() {
            return title;
        }
    }
}
