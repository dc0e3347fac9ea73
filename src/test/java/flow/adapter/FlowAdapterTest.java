/*
 * Tests FlowAdapter through a subclass that counts bottom pulls. The first test checks row types
 * and positions with a header, 20 items and a footer. It also checks the insert, change and remove
 * notices sent by footer toggles and an added row, and that only a drag made after the last row is
 * shown asks for more. The second test checks that rows added under a visible footer in an empty
 * list leave the list at its top.
 */
package flow.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feed adapter's rows: footer, header and placeholder types, footer notifications, and paging at the end. */
@RunWith(RobolectricTestRunner.class)
public class FlowAdapterTest {

    /**
     * Minimal adapter: each holder keeps its view type, and onBottomPullUp only counts.
     */
    static class Feed extends FlowAdapter<FlowViewHolder> {
        int pulls = 0;

        Feed() {
            super(0);
        }

        @Override
        public FlowViewHolder createViewHolder(View v, int type) {
            return new FlowViewHolder(v, type);
        }

        @Override
        public void onBottomPullUp() {
            pulls++;
        }
    }

    @Test
    public void footerRowsAndPagingAtTheEnd() {
        Feed feed = new Feed();
        List<String> events = new ArrayList<>();
        // Logs each notice as a sign plus its start position, so the exact sequence can be
        // compared.
        feed.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("~" + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start);
            }
        });
        feed.addHeader();
        // items.add changes the list without any notice, so only the footer and addItem calls
        // below appear in events.
        for (int i = 0; i < 20; i++) {
            feed.items.add(new FlowItem(0, i));
        }
        // setFooterVisible returns whether the state changed, so the repeat returns false.
        assertTrue(feed.setFooterVisible(true));
        assertFalse(feed.setFooterVisible(true));
        // header, 20 rows, footer last
        assertEquals(22, feed.getItemCount());
        assertEquals(FlowAdapter.VIEW_TYPE_HEADER_CONTENT, feed.getItemViewType(0));
        assertEquals(FlowAdapter.VIEW_TYPE_CONTENT, feed.getItemViewType(20));
        assertEquals(FlowAdapter.VIEW_TYPE_BOTTOM_REFRESH, feed.getItemViewType(21));
        // a row added above the footer takes its place, and the footer moves down
        feed.addItem(0, 20);
        assertTrue(feed.setFooterVisible(false));
        // The footer insert lands at 21, after the header and 20 rows. addItem puts its row at 21
        // as a change, since the row takes the footer's slot, plus an insert at 22 for the footer.
        // Hiding the footer removes 22.
        assertEquals(List.of("+21", "~21", "+22", "-22"), events);
        // with the top row shown as well, the last row is still the footer
        feed.showHeader = true;
        feed.showFooter = true;
        // The top refresh row takes index 0, so with 21 items, the header row and the footer there
        // are 24 rows and the footer sits at 23.
        assertEquals(FlowAdapter.VIEW_TYPE_TOP_REFRESH, feed.getItemViewType(0));
        assertEquals(FlowAdapter.VIEW_TYPE_BOTTOM_REFRESH, feed.getItemViewType(23));
        // Both flags are reset so the list part starts without top or footer rows.
        feed.showHeader = false;
        feed.showFooter = false;

        // in a list: no pull while the top shows; once the last row is seen, a drag asks for more
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setAdapter(feed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list);
        // The first drag starts at the top, so nothing is pulled.
        assertEquals(0, feed.pulls);
        list.scrollToPosition(feed.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list);
        assertEquals(2, feed.pulls); // as the drag starts and as it stops
    }

    @Test
    public void firstPageUnderTheFooterOpensAtTheTop() {
        Feed feed = new Feed();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setAdapter(feed);
        feed.setFooterVisible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 20; i++) {
            // Each row is added while the footer is already shown.
            feed.addItem(0, i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        assertNotNull(top);
        assertEquals(FlowAdapter.VIEW_TYPE_CONTENT, top.getItemViewType());
        // The first row must be content at the very top, not pushed down by the inserts.
        assertEquals(0, top.itemView.getTop());
    }

    /** A short slow drag upwards: the list is dragged, then rests. */
    private static void drag(RecyclerView list) {
        // Every event shares down time t: moves of 20 and then 10 px upward within 100 ms, a rest
        // until the lift at 1000 ms, then 500 ms of idle to let the list settle.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 180, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 170, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 170, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
