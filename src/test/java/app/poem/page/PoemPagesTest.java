/*
 * Drives the 诗词 tab from end to end through AppHost against the stub server: today's poem, its
 * detail page, a poet page with its poem list and 百科 web page, the dynasty index with per-row
 * 'more' buttons, and the full poet list those buttons open. The helpers find a shown view of a
 * class, read row texts out of a list, and locate a dynasty row's 'more' button. host.until polls
 * for asynchronous loads up to a time limit, and settle gives the UI a fixed time to catch up
 * after back presses and scrolls.
 */
package app.poem.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.novel.page.NovelPagesTest;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.PoemlList;
import com.syritra.mirrorspace.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The poem tab (诗词) and the pages it opens, run from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PoemPagesTest {
    @BeforeClass
    public static void server() {
        AppHost.useServer();
    }

    /**
     * The view itself is tested before its children, and a view that is not shown prunes its whole
     * subtree. The result is the first match in depth-first child order, or null.
     */
    private static <T extends View> T shown(View v, Class<T> cls) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Row texts of the shown list of that class, "|" after each. */
    private static String rows(AppHost host, Class<? extends RecyclerView> cls) {
        // PoemlList rows are read from R.id.title and other lists from R.id.poet. For example, a
        // poet page listing 如梦令 and 夏日绝句 gives "如梦令|夏日绝句|". A row without that TextView adds
        // nothing, not even the separator.
        StringBuilder sb = new StringBuilder();
        // With no shown list the result is "", so an until condition on it keeps polling.
        RecyclerView list = shown(host.screen(), cls);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(list instanceof PoemlList ? R.id.title : R.id.poet);
            sb.append(t == null ? "" : t.getText() + "|");
        }
        return sb.toString();
    }

    /** The 'more' button of the dynasty row that shows that name. */
    private static View more(AppHost host, String dynasty) {
        View row = host.find(dynasty);
        // Climbs from the dynasty's name up through its ancestors to the first one that contains a
        // 'more' button. This assumes the name is on screen inside such a row.
        while (row.findViewById(R.id.more) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.more);
    }

    private static void back(AppHost host) {
        // The 300 ms settle lets the previous page come back on top before the next tap.
        host.top().onBackPressed();
        host.settle(300);
    }

    @Test
    public void todaysPoemDynastiesPoetsAndTheirPages() {
        AppHost host = NovelPagesTest.openTab("诗词", "李清照");
        assertTrue(host.find("生当作人杰，").isShown());
        assertTrue(host.find("死亦为鬼雄。").isShown());
        host.tap("死亦为鬼雄。");
        // until polls for at most 10000 ms for the detail page to show the author line.
        host.until(() -> host.find("作者：李清照") != null, 10000);
        assertEquals("夏日绝句", ((TextView) host.top().findViewById(R.id.poem_title)).getText().toString());
        back(host);

        host.tap("李清照");
        // The list is filled asynchronously, so the test waits for the exact row string.
        host.until(() -> rows(host, PoemlList.class).equals("如梦令|夏日绝句|"), 10000);
        assertTrue(host.find("百科").isShown());
        host.tap("如梦令");
        host.until(() -> host.find("作者：李清照") != null && host.find("如梦令") != null, 10000);
        assertTrue(host.find("常记溪亭日暮，沉醉不知归路。").isShown());
        back(host);
        host.tap("李清照");
        host.until(() -> rows(host, PoemlList.class).equals("如梦令|夏日绝句|"), 10000);
        host.settle(500); // the head (with the poet's url) loads beside the list
        host.tap("百科");
        host.settle(500);
        WebView web = shown(host.screen(), WebView.class);
        // The 百科 page is the server base address plus the poet's page path from the stub data.
        assertEquals(AppHost.useServer() + "/poet/page/p5.html", shadowOf(web).getLastLoadedUrl());
        back(host);

        host.tap("朝代诗人");
        host.until(() -> host.find("杜甫") != null, 10000);
        assertTrue(host.find("王维").isShown());
        // a row shows its own poets, at most 8, and 'more' only when the dynasty has more
        assertTrue(host.find("李商隐").isShown() && host.find("王之涣") == null);
        // The 先秦 row's button is GONE because that dynasty has no poets beyond what its row shows.
        assertEquals(View.GONE, more(host, "先秦").getVisibility());
        RecyclerView dynasties = host.top().findViewById(R.id.rv_dynasty);
        // Scrolling far down and then back to position 3 makes the list recycle and rebind row
        // views. The check below then proves that row shows 曹操 and no stale 李白 from another
        // dynasty.
        dynasties.scrollToPosition(8);
        host.settle(300);
        dynasties.scrollToPosition(3);
        host.settle(300);
        assertTrue(host.find("曹操") != null && host.find("李白") == null);
        dynasties.scrollToPosition(0);
        host.settle(300);
        host.tap("更多 ›");
        // Nine names, one more than a row shows; 王之涣 appears only here, not on the dynasty row.
        host.until(() -> rows(host, RecyclerView.class).equals("李白|杜甫|王维|孟浩然|白居易|王昌龄|杜牧|李商隐|王之涣|"), 10000);
        assertTrue(host.find("唐").isShown());
        host.tap("杜甫");
        host.until(() -> rows(host, PoemlList.class).startsWith("春望|绝句|"), 10000);

        // the reused poet list takes the dynasty of each show
        back(host);
        more(host, "宋").performClick();
        // until returns whether the condition came true in time, so the result is asserted
        // directly.
        assertTrue(host.until(() -> rows(host, RecyclerView.class).equals("苏轼|李清照|辛弃疾|陆游|杨万里|范仲淹|欧阳修|王安石|柳永|"), 10000));
        assertTrue(host.find("宋") != null);
    }
}
