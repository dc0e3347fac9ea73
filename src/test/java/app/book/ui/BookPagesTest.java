/*
 * Walks the books tab end to end under Robolectric, against the stub server. It checks the
 * category tabs and the ranked BookList, then rebuilds the tab's view. It opens the sub list
 * through the floating button and rebuilds that too, then switches to its 在读 page. From there it
 * opens a book's detail, toggles the two shelf buttons, and checks the chips and the decoded
 * image. Finally it backs out twice and opens a second book, to see the same detail page bind new
 * data.
 */
package app.book.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.BookList;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;

import app.novel.page.NovelPagesTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The books tab (图书), its sub list (1012) and a book's detail (1011), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    /**
     * Points the app at the stub server before any activity starts, so every request in the test
     * gets the same fixed data.
     */
    @BeforeClass
    public static void server() {
        AppHost.useServer();
    }

    @Test
    public void booksTabSubListAndDetail() {
        AppHost host = new AppHost();
        host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        host.tap("图书");
        // one tab per category from the server, a ranked BookList under the first
        assertTrue(host.until(() -> host.find("历史") != null && host.find("星河剑主") != null, 10000));
        assertNotNull(host.find("都市"));
        ViewPager2 pager = host.screen().findViewById(R.id.pager);
        // A ViewPager2's first child is its internal RecyclerView; adapter position 0 of that view
        // is the first page, which holds the ranked BookList.
        BookList ranks = (BookList) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        // The server's ranked list for the first category holds ten books.
        assertEquals(10, ranks.presenter.books.size());
        assertNotNull(host.find("查看更多 ›"));
        // a row shows its place in the ranked list
        ranks.scrollToPosition(3);
        // Lets the scroll lay out row 3. findViewHolderForAdapterPosition returns null for rows
        // not yet laid out.
        host.settle(300);
        // The tip is one-based: position 3 shows "4".
        assertEquals("4", ((TextView) ranks.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_tip)).getText().toString());
        // a rebuilt view gets the pager's adapter and tabs again
        NovelPagesTest.rebuild(host, BookMainFragment.class);
        assertTrue(host.until(() -> host.find("历史") != null && host.find("星河剑主") != null, 10000));

        // The floating button opens the sub list page (1012).
        host.screen().findViewById(R.id.float_btn).performClick();
        host.settle(300);
        assertTrue(host.until(() -> host.find("长安春深") != null, 10000));
        assertNotNull(host.find("书单"));
        ViewPager2 subPager = NovelPagesTest.rebuild(host, BookSubListFragment.class).findViewById(R.id.pager);
        // The sub list's pager holds three pages.
        assertEquals(3, subPager.getAdapter().getItemCount());
        assertTrue(host.until(() -> host.find("长安春深") != null, 10000));
        host.tap("在读");
        assertTrue(host.until(() -> host.find("城市微光") != null, 10000));

        host.tap("城市微光");
        assertNotNull(host.find("详情"));
        assertNotNull(host.find("作者：晚晴"));
        assertNotNull(host.find("现代言情"));
        assertNotNull(host.find("城市微光：两个在大城市打拼的年轻人，彼此照亮。"));
        View want = host.screen().findViewById(R.id.want);
        View reading = host.screen().findViewById(R.id.reading);
        host.tap("在读");
        // Choosing 想读 after 在读 clears 在读, so at most one of the two stays selected.
        assertTrue(reading.isSelected());
        host.tap("想读");
        assertTrue(want.isSelected() && !reading.isSelected());
        RecyclerView chips = host.screen().findViewById(R.id.rv_introduce);
        assertTrue(chips.getLayoutManager() instanceof FlexboxLayoutManager);
        // Six chips are laid out by the FlexboxLayoutManager.
        assertEquals(6, chips.getChildCount());
        // the detail image, served, decoded by the zoomable view
        SubsamplingScaleImageView img = host.screen().findViewById(R.id.detail_img);
        // Polled because the zoomable view decodes the served image in the background; 360 by 640
        // is its source size once decoded.
        assertTrue(host.until(() -> img.getSWidth() == 360 && img.getSHeight() == 640, 10000));

        // the reused detail page binds the book of each show
        for (int i = 0; i < 2; i++) { // back to the tab
            // The first back leaves the detail page and the second leaves the sub list.
            host.top().onBackPressed();
            host.settle(300);
        }
        // A book from the tab's list; its own author and summary must replace those of 城市微光.
        host.tap("万古灵脉");
        assertNotNull(host.find("作者：墨白"));
        assertNotNull(host.find("万古灵脉：少年踏上修行之路，一步步揭开天地间的秘密。"));
    }
}
