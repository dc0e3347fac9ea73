/*
 * Gives each page of the app an integer ID and registers its fragment class under that ID with
 * UiCenterV2. init adds all fifteen IDs. Four are tab pages, which also get a tab label plus an
 * unselected and a selected icon. The other eleven are plain pages with only an ID and a class.
 * The class holds nothing but these constants and the static init method.
 */
package app.ui;

import ui.page.PageInfo;
import app.book.ui.BookDetailFragment;
import app.book.ui.BookMainFragment;
import app.book.ui.BookSubListFragment;
import info.page.InfoDetailFragment;
import info.page.InfoMainFragment;
import info.page.WebDetailFragment;
import app.novel.page.NovelDetailFragment;
import app.novel.page.NovelMainFragment;
import app.novel.page.NovelPushFragment;
import app.novel.page.NovelRankFragment;
import app.poem.page.PoemDetailFragment;
import app.poem.page.PoemListFragment;
import app.poem.page.PoemMainFragment;
import app.poem.page.PoetListFragment;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.page.novel.SubNovelSearch;
import com.syritra.zminifwk.view.ui.UiCenterV2;

public class PageRegistry {

    /**
     * IDs run from 1000 to 1014 with no gaps. A new page needs an unused value here and its own
     * addPageInfo call in init.
     */
    public static final int PAGE_MAIN = 1000;
    public static final int PAGE_DETAIL_WEB_VIEW = 1001;
    public static final int PAGE_DETAIL_CUSTOM = 1002;
    public static final int PAGE_MAIN_NOVEL = 1003;
    public static final int PAGE_NOVEL_LIST = 1004;
    public static final int PAGE_NOVEL_DETAIL = 1005;
    public static final int PAGE_MAIN_POEM = 1006;
    public static final int PAGE_POET_LIST = 1007;
    public static final int PAGE_POEM_LIST = 1008;
    public static final int PAGE_POEM_DETAIL = 1009;
    public static final int PAGE_MAIN_BOOK = 1010;
    public static final int PAGE_BOOK_DETAIL = 1011;
    public static final int PAGE_BOOK_LIST = 1012;
    public static final int PAGE_NOVEL_SEARCH = 1013;
    public static final int PAGE_NOVEL_PUSH = 1014;

    /**
     * Private, so the class is never instantiated.
     */
    private PageRegistry() {}

    /**
     * Each call repeats all fifteen addPageInfo calls on the UiCenterV2 singleton.
     */
    public static void init() {
        // The four TabPageInfo entries come first, in the order poem, book, novel, and then
        // PAGE_MAIN with InfoMainFragment.
        UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(PAGE_MAIN_POEM,
                PoemMainFragment.class,
                "诗词",
                R.mipmap.icon_poem_noselect,
                R.mipmap.icon_poem_selected));
        UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(PAGE_MAIN_BOOK,
                BookMainFragment.class,
                "图书",
                R.mipmap.icon_book_noselect,
                R.mipmap.icon_book_selected));
        UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(PAGE_MAIN_NOVEL,
                NovelMainFragment.class,
                "小说",
                R.mipmap.icon_novel_noselect,
                R.mipmap.icon_novel_selected));
        UiCenterV2.getInstance().addPageInfo(new PageInfo.TabPageInfo(PAGE_MAIN,
                InfoMainFragment.class,
                "资讯",
                R.mipmap.icon_information_noselect,
                R.mipmap.icon_information_selected));
        // From here on the entries are plain PageInfo, with no tab label or icons.
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_DETAIL_WEB_VIEW,
                WebDetailFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_DETAIL_CUSTOM,
                InfoDetailFragment.class));
        // PAGE_NOVEL_LIST maps to NovelRankFragment.
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_NOVEL_LIST,
                NovelRankFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_NOVEL_DETAIL,
                NovelDetailFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_POET_LIST,
                PoetListFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_POEM_LIST,
                PoemListFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_POEM_DETAIL,
                PoemDetailFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_BOOK_DETAIL,
                BookDetailFragment.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_BOOK_LIST,
                BookSubListFragment.class));
        // This is the only page class taken from a libfunreader package rather than the app's own
        // page packages.
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_NOVEL_SEARCH, SubNovelSearch.class));
        UiCenterV2.getInstance().addPageInfo(new PageInfo(PAGE_NOVEL_PUSH, NovelPushFragment.class));
    }
}
