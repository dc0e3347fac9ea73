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
        StringBuilder sb = new StringBuilder();
        RecyclerView list = shown(host.screen(), cls);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(list instanceof PoemlList ? R.id.title : R.id.poet);
            sb.append(t == null ? "" : t.getText() + "|");
        }
        return sb.toString();
    }

    private static void back(AppHost host) {
        host.top().onBackPressed();
        host.settle(300);
    }

    @Test
    public void todaysPoemDynastiesPoetsAndTheirPages() {
        AppHost host = NovelPagesTest.openTab("诗词", "李清照");
        assertTrue(host.find("生当作人杰，").isShown());
        assertTrue(host.find("死亦为鬼雄。").isShown());
        host.tap("死亦为鬼雄。");
        host.until(() -> host.find("作者：李清照") != null, 10000);
        assertEquals("夏日绝句", ((TextView) host.top().findViewById(R.id.poem_title)).getText().toString());
        back(host);

        host.tap("李清照");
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
        assertEquals(AppHost.useServer() + "/poet/page/p5.html", shadowOf(web).getLastLoadedUrl());
        back(host);

        host.tap("朝代诗人");
        host.until(() -> host.find("杜甫") != null, 10000);
        assertTrue(host.find("王维").isShown());
        host.tap("更多 ›");
        host.until(() -> rows(host, RecyclerView.class).equals("李白|杜甫|王维|"), 10000);
        assertTrue(host.find("唐").isShown());
        host.tap("杜甫");
        host.until(() -> rows(host, PoemlList.class).startsWith("春望|绝句|"), 10000);

        // the reused poet list takes the dynasty of each show
        back(host);
        View song = host.find("宋");
        while (song.findViewById(R.id.more) == null) {
            song = (View) song.getParent();
        }
        song.findViewById(R.id.more).performClick();
        assertTrue(host.until(() -> rows(host, RecyclerView.class).equals("苏轼|李清照|辛弃疾|"), 10000));
        assertTrue(host.find("宋") != null);
    }
}
