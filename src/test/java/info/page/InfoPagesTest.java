package info.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.DetailInfo;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.ArticleList;
import com.syritra.libfunreader.view.list.QingBaoList;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import flow.adapter.FlowAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The news tab (资讯) and its two detail pages, run from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoPagesTest {
    private static String server;

    @BeforeClass
    public static void server() {
        server = AppHost.useServer();
    }

    /** Main screen with the news tab chosen and its feeds' tabs loaded. */
    private static AppHost newsTab() {
        AppHost host = new AppHost();
        host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        host.tap("资讯");
        assertTrue(host.until(() -> host.find("生活") != null, 10000));
        return host;
    }

    /** The feed the news pager shows now. */
    private static View page(AppHost host) {
        ViewPager2 pager = host.screen().findViewById(R.id.pager);
        RecyclerView.ViewHolder h = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return h.itemView;
    }

    /** The 推荐 feed (type 4) with its first page shown. */
    private static ArticleList recommended(AppHost host) {
        host.tap("推荐");
        ArticleList feed = (ArticleList) page(host);
        assertTrue(host.until(() -> host.find("三分钟学会做葱油拌面") != null, 10000));
        return feed;
    }

    private static <V extends View> V shown(View v, Class<V> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V f = shown(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void newsTabHasFeedsThatPage() throws Exception {
        AppHost host = newsTab();
        // type 3 (promotions) first, then one type-4 tab per category from the server
        assertNotNull(host.find("优惠"));
        QingBaoList deals = (QingBaoList) page(host);
        assertTrue(host.until(() -> host.find("发布于 2024") != null, 10000));
        assertTrue(deals.presenter.items.size() >= 10);
        host.settle(500);
        host.screenshot("reader-news");

        ArticleList feed = recommended(host);
        assertEquals(10, feed.presenter.articles.size());
        FlowAdapter<?> a = feed.adapter;
        boolean[] footer = {false};
        a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                footer[0] |= a.getItemViewType(start) == FlowAdapter.VIEW_TYPE_BOTTOM_REFRESH;
            }
        });
        // the person scrolls to the end and drags on: the next page loads under the footer
        feed.scrollToPosition(a.getItemCount() - 1);
        host.settle(200);
        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 8; i++) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - i * 30, 0));
        }
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 60, 0));
        assertTrue(host.until(() -> feed.presenter.articles.size() == 12, 10000));
        assertTrue("footer shown while loading", footer[0]);
        assertFalse(a.showFooter);
    }

    @Test
    public void articleOpensWebDetail() {
        AppHost host = newsTab();
        recommended(host);
        host.tap("三分钟学会做葱油拌面");
        WebView web = shown(host.screen(), WebView.class);
        assertEquals(server + "/mixNews/page/m101.html", shadowOf(web).getLastLoadedUrl());
        // the page reports its title: it shows in the title bar
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "三分钟学会做葱油拌面");
        assertEquals("三分钟学会做葱油拌面", ((TextView) host.screen().findViewById(R.id.title_bar_text)).getText().toString());
        host.tap("下一篇");
        assertEquals(server + "/mixNews/page/m102.html", shadowOf(web).getLastLoadedUrl());
        host.tap("三分钟学会做葱油拌面");
        assertFalse(web.isShown());
        assertNotNull(host.find("推荐"));
    }

    @Test
    public void customDetailShowsHtmlAndRelated() {
        AppHost host = newsTab();
        // nothing in the app links to 1002 yet; it is opened by id as any registered page can be
        UiCenterV2.getInstance().pushPage(1002, new DetailInfo(2, "101", server + "/news/article/a101.html", "a101", null).toBundle());
        host.settle(300);
        InfoDetailFragment.DetailListView list = shown(host.screen(), InfoDetailFragment.DetailListView.class);
        assertTrue(host.until(() -> list.presenter.articles.size() == 10, 10000));
        assertNotNull(host.find("图书馆延长周末开放时间"));
        // the detail sits in the header row above the related list
        list.scrollToPosition(0);
        host.settle(200);
        WebView web = (WebView) list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(web.isShown());
        assertTrue(shadowOf(web).getLastLoadData().data.contains("城市公园新增夜间步道"));
        // the WebView's history: the detail, then a link followed in it; back goes back there first
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory(server + "/news/article/a102.html");
        host.top().onBackPressed();
        host.settle(200);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(web.isShown());
        host.top().onBackPressed();
        host.settle(200);
        assertFalse(web.isShown());
        // shown again for another article: only that article's related list
        UiCenterV2.getInstance().pushPage(1002, new DetailInfo(2, "101", server + "/news/article/a102.html", "a102", null).toBundle());
        assertTrue(host.until(() -> list.presenter.articles.size() >= 10, 10000));
        host.settle(500);
        assertEquals(10, list.presenter.articles.size());
        assertEquals("a101", list.presenter.articles.get(0).getId());
    }
}
