/*
 * Runs MainActivity's novel tab and the pages it opens under Robolectric, against the stub server.
 * openTab saves consent, launches the app and taps a tab. text flattens every TextView under a
 * view into "a|b|". rows reads the shown list page's titles through its presenter, and opensList
 * taps, waits for given rows and goes back. rebuild detaches and reattaches a fragment to get a
 * fresh view, and click climbs to the first clickable ancestor. The tests cover waiting for a
 * network, filtered and paged lists, the chapter reader and push URLs, search history, and the
 * push page's slide.
 */
package app.novel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.SubNovelList;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;

/** The novel tab (小说) and the pages it opens, run from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NovelPagesTest {
    /**
     * The completed books, in the order the server lists them.
     */
    private static final String COMPLETED = "星河剑主 万古灵脉 九霄炼器师 寒山刀客 灵泉小镇 风雷符师 苍穹守望者 龙纹古卷 百炼成仙 长生诀";

    @BeforeClass
    public static void server() {
        AppHost.useServer();
    }

    /** MainActivity with consent saved, the given tab tapped, settled until wait shows. */
    public static AppHost openTab(String tab, String wait) {
        // commit writes at once, so the saved consent is in place before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DOUBLE_OPEN_POLICY_CONFIG", Context.MODE_PRIVATE)
                .edit().putBoolean("key_allow_policy", true).commit();
        AppHost host = new AppHost();
        host.launch(MainActivity.class, new Intent());
        host.tap(tab);
        // The result of until is ignored here; callers assert on the screen themselves.
        host.until(() -> host.find(wait) != null, 10000);
        return host;
    }

    private static String text(AppHost host, int id) {
        StringBuilder sb = new StringBuilder();
        collect(host.top().findViewById(id), sb);
        return sb.toString();
    }

    /**
     * Depth first, in child order. Each TextView's text is followed by '|', so two titles give
     * "A|B|" and a view with no text gives "".
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The titles of the rows of the shown page of the novel list page (1004), in row order. */
    private static String rows(AppHost host) {
        ViewPager2 pager = host.top().findViewById(R.id.pager);
        // Null when there is no pager or it is hidden. Otherwise it is the page view at the
        // current item, found through the pager's internal RecyclerView.
        View v = pager == null || !pager.isShown() ? null
                : ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        // "" until a SubNovelList with a presenter is shown, so callers that poll keep waiting.
        if (!(v instanceof SubNovelList) || ((SubNovelList) v).presenter == null) {
            return "";
        }
        SubNovelList list = (SubNovelList) v;
        StringBuilder sb = new StringBuilder();
        // Each adapter item holds an index into the presenter's novels, so titles come out in
        // adapter order, separated by spaces.
        for (FlowItem item : list.adapter.items) {
            sb.append(sb.length() > 0 ? " " : "").append(list.presenter.novels.get(item.index).getTitle());
        }
        return sb.toString();
    }

    private static void opensList(AppHost host, String tap, String rows) {
        host.tap(tap);
        host.until(() -> rows.equals(rows(host)), 10000);
        // The tapped text is the failure message, which names the entry whose list was wrong.
        assertEquals(tap, rows, rows(host));
        host.top().onBackPressed();
        host.settle(300);
    }

    /** Destroys and rebuilds the view of the page of that class, as a return from the back stack does. */
    public static View rebuild(AppHost host, Class<?> page) {
        FragmentManager fm = ((FragmentActivity) host.top()).getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (page.isInstance(f)) {
                // detach destroys the fragment's view and attach builds a new one. commitNow runs
                // each step at once, so the view returned is the rebuilt one.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
                host.settle(300);
                return f.getView();
            }
        }
        // Fails the test when no fragment of that class is present.
        throw new AssertionError(page);
    }

    private static void click(AppHost host, String text) {
        View v = host.find(text);
        // find returns the text itself; its row is the nearest clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void novelTabWaitsForNetworkThenShowsListsOfTheChosenSex() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost host = openTab("小说", "换一换");
        host.settle(500);
        // While offline, neither today's books nor the categories are loaded.
        assertEquals("", text(host, R.id.today_rv) + text(host, R.id.category_container));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(300);
        // A connectivity report that is still offline shows the failure toast.
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once a connected network is reported, the tab loads by itself.
        host.until(() -> text(host, R.id.complete_rv).contains("星河剑主"), 10000);
        // A today row shows the title, then author, category and word count.
        assertTrue(text(host, R.id.today_rv).startsWith("边关十年|南风·历史·179.9万字|"));
        // Each category is followed by its book count.
        assertEquals("玄幻|14册|都市|2册|历史|2册|", text(host, R.id.category_container));
        assertTrue(text(host, R.id.net_rank_rv).matches("青云问道\\|.*天衍录\\|.*山海行记\\|.*"));
        // The net rank lists ongoing books only; a completed title is absent.
        assertFalse(text(host, R.id.net_rank_rv).contains("星河剑主"));

        // The sex switch reloads the ranks, completed list and categories with that sex's books.
        host.tap("女生");
        host.until(() -> text(host, R.id.net_rank_rv).startsWith("晚星与你|")
                && text(host, R.id.complete_rv).startsWith("春风十里遇见你|"), 10000);
        assertTrue(text(host, R.id.category_container).startsWith("言情|12册|"));
        // a later connect report keeps the page as it is
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Allows time for any reload the extra report might start.
        host.settle(1500);
        assertTrue(text(host, R.id.category_container).startsWith("言情|12册|"));
        assertFalse(text(host, R.id.net_rank_rv).contains("青云问道"));
    }

    @Test
    public void statusTabsButtonsAndCategoryOpenFilteredListsThatPage() {
        // "14册" shows once the categories are loaded.
        AppHost host = openTab("小说", "14册");
        String ongoing = "青云问道 天衍录 山海行记";
        opensList(host, "连载", ongoing);
        opensList(host, "完结", COMPLETED);
        opensList(host, "连载排行榜 ›", ongoing);
        opensList(host, "完结精选 · 更多 ›", COMPLETED);
        opensList(host, "免费", "星河剑主 青云问道 九霄炼器师 寒山刀客 灵泉小镇 风雷符师 龙纹古卷 百炼成仙 山海行记 荒原铸剑人");

        // 全部 lists ten books on its first page; scrolling to the end loads the next.
        host.tap("全部");
        String first = "星河剑主 青云问道 万古灵脉 九霄炼器师 寒山刀客 天衍录 灵泉小镇 风雷符师 苍穹守望者 龙纹古卷";
        host.until(() -> first.equals(rows(host)), 10000);
        ViewPager2 pager = host.top().findViewById(R.id.pager);
        SubNovelList list = (SubNovelList) ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        host.until(() -> {
            // A new smooth scroll is started only when the list is idle, so a running one is not
            // restarted on every poll.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                list.smoothScrollToPosition(list.adapter.getItemCount() - 1);
            }
            return rows(host).length() > first.length();
        }, 10000);
        // After paging, the list holds fourteen books.
        assertEquals(first + " 百炼成仙 长生诀 山海行记 荒原铸剑人", rows(host));
        host.top().onBackPressed();
        host.settle(300);
        opensList(host, "都市", "街角咖啡馆 城市夜行者");

        // a rebuilt view gets the pager's adapter and tabs again
        host.tap("连载排行榜 ›");
        host.until(() -> ongoing.equals(rows(host)), 10000);
        // The rebuilt rank page must show the same ongoing rows again.
        rebuild(host, NovelRankFragment.class);
        assertTrue(host.until(() -> ongoing.equals(rows(host)), 10000));
    }

    @Test
    public void novelOpensChapterReaderOrItsPushUrl() {
        AppHost host = openTab("小说", "星河剑主");
        host.tap("星河剑主");
        host.until(() -> host.find("第一章 启程") != null, 10000);
        TextView content = host.top().findViewById(R.id.chapterContent);
        // Tapping the chapter text brings up the book title and the source line.
        host.tap(content.getText().toString());
        assertTrue(host.find("《星河剑主》").isShown());
        assertTrue(content.getText().toString().contains("这是《星河剑主》的第一章"));
        assertTrue(host.find("来源：示例书城").isShown());
        host.tap("下一章");
        host.until(() -> host.find("第二章 相逢") != null, 10000);
        host.tap("下一章");
        host.until(() -> host.find("第三章 转机") != null, 10000);
        host.tap("下一章");
        // 第三章 is the last chapter; after a further 下一章, 上一章 must land on 第二章, so the reader did
        // not move past 第三章.
        host.settle(1000);
        host.tap("上一章");
        host.until(() -> host.find("第二章 相逢") != null, 10000);
        // The dark theme sets the container's background; the large font sets the text to 20 sp.
        host.tap("黑");
        host.tap("大字号");
        View container = host.top().findViewById(R.id.container);
        assertEquals(host.top().getColor(R.color.color_74000000), ((ColorDrawable) container.getBackground()).getColor());
        // 20 sp in pixels is 20 times scaledDensity, compared within 0.01.
        assertEquals(20 * host.top().getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01f);

        host.top().onBackPressed();
        host.settle(300);
        // another book opens at its first chapter
        host.tap("寒山刀客");
        host.until(() -> host.find("《寒山刀客》") != null, 10000);
        assertTrue(host.find("第一章 启程").isShown());
        host.top().onBackPressed();
        host.settle(300);
        // This book has a push URL, so it opens that instead of the reader. AppHost.useServer also
        // returns the server's base URL, which starts the expected link.
        click(host, "山海行记");
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppHost.useServer() + "/novel/book/b1013.html", browse.getDataString());
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndClearsIt() {
        AppHost host = openTab("小说", "换一换");
        // The box on the tab opens the search page.
        host.top().findViewById(R.id.edittext).performClick();
        host.settle(300);
        EditText edit = host.top().findViewById(R.id.search_edit);
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword lists nothing.
        host.settle(1000);
        assertEquals("", text(host, R.id.rv_result));
        edit.setText("剑");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.until(() -> text(host, R.id.rv_result).contains("荒原铸剑人"), 10000);
        assertTrue(text(host, R.id.rv_result).startsWith("星河剑主|"));
        // The history is hidden while results are shown.
        assertFalse(host.top().findViewById(R.id.ll_history).isShown());
        // a new keyword lists only its own results
        search(host, "青石");
        host.until(() -> text(host, R.id.rv_result).contains("时光信笺"), 10000);
        RecyclerView result = host.top().findViewById(R.id.rv_result);
        // 青石 matches three books.
        assertEquals(3, ((FlowAdapter<?>) result.getAdapter()).items.size());
        assertTrue(text(host, R.id.rv_result).startsWith("星河剑主|青石·"));
        // the whole keyword is searched for: no book is called 剑&
        search(host, "剑&");
        host.settle(1000);
        assertEquals("", text(host, R.id.rv_result));

        // On leaving and reopening search, every keyword searched shows in order, including 剑&,
        // which found nothing.
        host.tap("取消");
        host.top().findViewById(R.id.edittext).performClick();
        host.settle(300);
        assertEquals("剑|青石|剑&|", text(host, R.id.search_record));
        assertEquals("", text(host, R.id.rv_result));
        // Clearing shows a toast, hides the list and removes the stored records key.
        host.tap("搜索历史（点此清除）");
        assertEquals("清除历史成功", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top().findViewById(R.id.search_record).isShown());
        assertNull(host.top().getSharedPreferences("search", 0).getString("records", null));

        // a result with a push URL opens it; after the clear only the searches made since show
        search(host, "山海");
        host.until(() -> host.find("山海行记") != null, 10000);
        click(host, "山海行记");
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppHost.useServer() + "/novel/book/b1013.html", browse.getDataString());
        host.settle(300);
        host.top().findViewById(R.id.edittext).performClick();
        host.settle(300);
        // After the clear, only the keyword searched since is listed.
        assertEquals("山海|", text(host, R.id.search_record));
    }

    /**
     * Sets the keyword and fires the search action a keyboard sends.
     */
    private static void search(AppHost host, String keyword) {
        EditText edit = host.top().findViewById(R.id.search_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void pushPageSwitchesBookOnContinuedSlideAndReadsOn() {
        AppHost host = openTab("小说", "换一换");
        // 换一换 opens the push page at the first book.
        host.tap("换一换");
        host.until(() -> host.find("《星河剑主》") != null, 10000);
        // each continued slide, past the top or the bottom, shows the next book of the list
        String[] next = {"《青云问道》", "《万古灵脉》", "《九霄炼器师》"};
        for (int i = 0; i < next.length; i++) {
            // Even steps slide down past the top and odd steps slide up past the bottom.
            slide(host, i % 2 == 0 ? 1 : -1);
            assertEquals(next[i], ((TextView) shownIn(host, R.id.source)).getText().toString());
        }
        String book = next[2];
        // Continuing opens chapter one of the book now shown.
        host.tap("继续阅读下一章");
        host.until(() -> host.find("第一章 启程") != null, 10000);
        assertTrue(host.find(book + "的第一章").isShown());

        // shown again for the other sex it shows that sex's books; a rebuilt view shows them too
        host.top().onBackPressed();
        host.settle(300);
        // Switching to 女生 and opening the push page again must show that sex's books.
        host.tap("女生");
        host.tap("换一换");
        assertTrue(host.until(() -> host.find("《时光信笺》") != null, 10000));
        rebuild(host, NovelPushFragment.class);
        assertTrue(host.until(() -> host.find("《春风十里遇见你》") != null, 10000));
    }

    private static View shownIn(AppHost host, int id) {
        // Climbs from the shown page's button to the nearest ancestor holding the id, so the view
        // is from the shown page rather than another page in the pager.
        View v = host.find("继续阅读下一章");
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** A drag on the shown push page starting at its edge, down (1, past the top) or up (-1, past the bottom). */
    private static void slide(AppHost host, int dir) {
        View before = shownIn(host, R.id.sc);
        // A slide down starts at the top and a slide up at the bottom; the large offset reaches
        // the end of any content.
        before.scrollTo(0, dir > 0 ? 0 : 100000);
        // A drag of 200 dp in pixels, signed by direction.
        float dy = dir * 200 * before.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The drag is centred on the view: with height 1000 and dy 400 it runs from 300 to 700.
        float y = before.getHeight() / 2f - dy / 2;
        // DOWN, then a MOVE halfway, then UP at the end, 100 ms apart.
        before.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        before.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        before.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + dy, 0));
        host.settle(800);
        // The page the drag began on is no longer shown, so a new book has replaced it.
        assertFalse(before.isShown());
    }
}
