/*
 * A RecyclerView adapter that orders its rows as an optional top refresh row, then header rows,
 * then content items, then an optional bottom refresh row. The getItemViewType and getItem methods
 * turn an adapter position into that layout by taking one off the position when showHeader is set.
 * Subclasses build holders in createViewHolder and may override the content type, header type and
 * layout mapping. When a holder is attached inside a staggered grid, full-span types are widened
 * to cover the whole row. On attach, the chosen style gets the RecyclerView and a scroll listener
 * is registered, and that listener calls onLoadMore near the end of the list.
 */
package flow.adapter;

import androidx.annotation.NonNull;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syritra.zminifwk.R;
import com.syritra.zminifwk.view.components.flow.FlowStyle;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class FlowAdapter<T extends FlowViewHolder> extends RecyclerView.Adapter<FlowViewHolder> {
    private static final String TAG = "FlowAdapter";

    public static final int VIEW_TYPE_TOP_REFRESH = 1;
    public static final int VIEW_TYPE_BOTTOM_REFRESH = 2;

    public static final int VIEW_TYPE_CONTENT = 3;
    public static final int VIEW_TYPE_CONTENT_FRAME = 4;
    public static final int VIEW_TYPE_HEADER_CONTENT = 5;

    public static final int VIEW_TYPE_CUSTOM_BASE = 10;

    /**
     * These are the backing lists, and positions run through headers first and then items, after
     * the optional top row.
     */
    public final ArrayList<FlowItem> headers = new ArrayList<>();
    public final ArrayList<FlowItem> items = new ArrayList<>();

    public FlowStyle.IFlowStyle style = new FlowStyle.LinearStyle();

    /**
     * showHeader adds a refresh row at position 0, and showFooter adds one after the last item, so
     * each flag adds one to getItemCount.
     */
    public boolean showHeader = false;
    public boolean showFooter = false;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // This fires when dragging starts or scrolling stops while the last visible position
            // reaches the last row. For example, with 5 rows, a last visible index of 4 calls
            // onLoadMore, and it can fire again on every later stop at the bottom.
            if (style != null && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) &&
                    (style.getLastVisibleItemPosition() >= getItemCount() - 1)) {
                onLoadMore();
            }
        }

        @Override
        public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * A type of 1 selects the staggered style, and any other value selects the linear style.
     */
    public FlowAdapter(int type) {
        super();
        setStyle(type);
    }

    /**
     * This returns null for the top refresh row and for the footer or any out-of-range position.
     * For example, with showHeader set, 2 headers and 3 items, position 0 gives null, 1 gives
     * headers[0], 3 gives items[0] and 6 gives null.
     */
    private FlowItem getItem(int position) {
        if (showHeader) {
            position--;
            if (position < 0)
                return null;
        }
        if (position < headers.size())
            return headers.get(position);
        else if (position < (headers.size() + items.size()))
            return items.get(position - headers.size());
        return null;
    }

    private void setStyle(int type) {
        if (type == 1)
            style = new FlowStyle.StaggeredStyle();
        else
            style = new FlowStyle.LinearStyle();
    }

    public void addItem(int category, int index) {
        final FlowItem item = new FlowItem(category, index);
        items.add(item);
        if (showFooter) {
            // The new row takes the footer's place and the footer moves down, so a list whose top
            // row is the footer stays at the top rather than following the footer.
            notifyItemChanged(getItemCount() - 2);
        }
        // Without a footer, getItemCount() - 1 is the position of the new row itself.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeader() {
        // Header entries carry -1 for both category and index, and the whole list is refreshed
        // instead of inserting one row.
        final FlowItem item = new FlowItem(-1, -1);
        headers.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "getItemCount " + this + " " + items.size() + " " + showFooter + " " + showHeader);
        // For example, 1 header and 4 items with both flags set gives 7.
        return headers.size() + items.size()
                + (showHeader ? 1 : 0) + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The top row is checked before the shift, and the footer is checked before headers and
        // content, so those two rows win over any list entry.
        if (showHeader) {
            if (position == 0)
                return VIEW_TYPE_TOP_REFRESH;
            position--;
        }
        if (showFooter) {
            if (position >= headers.size() + items.size())
                return VIEW_TYPE_BOTTOM_REFRESH;
        }

        if (position < headers.size()) {
            // header type
            return getHeaderViewType();
        } else if (position < headers.size() + items.size()) {
            // content type
            final FlowItem item = items.get(position - headers.size());
            // Subclasses map category and index to a type here, and that type then goes through
            // getLayoutId and createViewHolder.
            return getContentViewType(item.category, item.index);
        } else {
            // 占位item
            Log.w(TAG, "VIEW_TYPE_CONTENT_FRAME  =============================================");
            // This is reached only for a position past all rows while no footer is shown.
            return VIEW_TYPE_CONTENT_FRAME;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FlowViewHolder holder, int position) {
        // The holder receives the raw adapter position, not the list index, and gets a null item
        // for refresh rows.
        holder.bind(position, getItem(position));
    }

    public View createItemView(@NonNull ViewGroup parent, int viewType) {
        final int layoutId = getLayoutId(viewType);
        // getLayoutId returns -1 for unknown types, such as those from VIEW_TYPE_CUSTOM_BASE up,
        // unless a subclass overrides it. In that case no view is inflated.
        if (layoutId != -1) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
        }
        return null;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = createItemView(parent, viewType);
        if (itemView != null) {
            final T holder = createViewHolder(itemView, viewType);
            holder.isFullSpan = isFullSpanType(viewType);
            return holder;
        } else {
            Log.e(TAG, "onCreateViewHolder error no res id for viewType " + viewType);
        }
        // As a fallback, an empty FrameLayout holder is created with view type 0, and isFullSpan
        // stays false.
        return createViewHolder((View) new FrameLayout(parent.getContext()), 0);
    }

    abstract public T createViewHolder(View itemView, int viewType);

    public int getContentViewType(int category, int index) {
        return VIEW_TYPE_CONTENT;
    }

    public int getHeaderViewType() {
        return VIEW_TYPE_HEADER_CONTENT;
    }

    /**
     * 是否占满整行
     */
    public boolean isFullSpanType(int viewType) {
        // Refresh rows and header rows take a whole row, while content and placeholder rows take a
        // single span.
        return viewType == VIEW_TYPE_TOP_REFRESH
                || viewType == VIEW_TYPE_BOTTOM_REFRESH
                || viewType == VIEW_TYPE_HEADER_CONTENT;
    }

    public int getLayoutId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TOP_REFRESH:
            case VIEW_TYPE_BOTTOM_REFRESH:
                return R.layout.flow_item_load_more;
            case VIEW_TYPE_CONTENT:
                return R.layout.flow_item_content_default;
            case VIEW_TYPE_CONTENT_FRAME:
                return R.layout.flow_item_empty;
            case VIEW_TYPE_HEADER_CONTENT:
                return R.layout.flow_item_header_default;
            default:
                return -1;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull @NotNull FlowViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        final View itemView = holder.itemView;
        if (itemView != null && holder.isFullSpan) {
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Only staggered layout params have a span, so under the linear style this step does
            // nothing.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                final StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
        }
    }

    /**
     * This only empties the list and makes no notify call, and removeItems below behaves the same
     * way.
     */
    public void clearItems() {
        items.clear();
    }

    public void removeItems(int category) {
        final Iterator<FlowItem> iterator = items.iterator();
        while (iterator.hasNext()){
            final FlowItem item = iterator.next();
            if (item.category == category) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The style is attached before the scroll listener, and the style is not told about a
        // detach.
        if (style != null)
            style.onAttach(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void onLoadMore() {
        onBottomPullUp();
    }

    /**
     * Hook that onLoadMore calls; lists override either of the two.
     */
    public void onBottomPullUp() {

    }

    /**
     * The return value tells whether the visibility actually changed. Both notifications read the
     * count after the flag is updated. For example, with 3 items and no top row, showing the
     * footer inserts at 3 because the count is now 4. Hiding it removes at 3 because the count is
     * back to 3, which was the footer's old position.
     */
    public boolean setFooterVisible(boolean isShow) {
        final boolean change = showFooter != isShow;
        showFooter = isShow;
        if (change) {
            if (isShow)
                notifyItemInserted(getItemCount() - 1);
            else
                notifyItemRemoved(getItemCount());
        }
        return change;
    }
}
