/*
 * Hosts a three-page ViewPager2 of BookList pages under a TabLayout, with a title bar and a back
 * button. onViewCreated adds three fixed tab titles each time a view is created. The first call
 * after each onDestroyView attaches the adapter and a TabLayoutMediator to the new pager. Each
 * page's view type is its position, and onBindViewHolder loads a fixed category string chosen by
 * that position, not by the tab title.
 */
package app.book.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.BookList;
import com.syritra.zminifwk.view.components.flow.FlowList;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import ui.page.PageFragment;

import java.util.ArrayList;

public class BookSubListFragment extends PageFragment {
    private ViewPager2 pager = null;
    private final ArrayList<String> titles = new ArrayList<>();
    private final RecyclerView.Adapter<ListPageHolder> pagerAdapter =
            new RecyclerView.Adapter<ListPageHolder>() {
                @Override
                @NonNull
                public ListPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // A type outside titles gets an empty FrameLayout with no list, which binding
                    // then skips.
                    if (viewType >= 0 && viewType < titles.size()) {
                        FlowList list = createPage(BookSubListFragment.this, parent.getContext(), viewType);
                        if (list != null) {
                            return new ListPageHolder(list);
                        }
                    }
                    return new ListPageHolder(new FrameLayout(parent.getContext()));
                }

                @Override
                public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull ListPageHolder holder, int position) {
                    // The cast holds because buildList only ever creates BookList instances.
                    BookList list = (BookList) holder.getList(holder);
                    if (list != null) {
                        // Only positions 0 to 2 load anything, and their category strings are set
                        // here independently of titles.
                        if (position == 0) {
                            list.loadBookList("古代言情");
                        } else if (position == 1) {
                            list.loadBookList("现代言情");
                        } else if (position == 2) {
                            list.loadBookList("婚恋总裁");
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    return titles.size();
                }

                @Override
                public int getItemViewType(int position) {
                    // With the position as the view type, each page keeps its own holder, so a
                    // list is never rebound to another position.
                    return position;
                }
            };

    public BookSubListFragment() {
        super(R.layout.page_book_sub_list);
    }

    public static FlowList createPage(BookSubListFragment fragment, Context context, int viewType) {
        return fragment.buildList(context, viewType);
    }

    private FlowList buildList(Context context, int viewType) {
        // From onCreateViewHolder, viewType is never negative; past the end of titles this returns
        // null instead of throwing.
        String title = viewType < titles.size() ? titles.get(viewType) : null;
        if (title != null) {
            // Built with false, where BookMainFragment passes true.
            BookList list = new BookList(context, false);
            list.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return list;
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        TextView tabTV = view.findViewById(R.id.title_bar_text);
        ImageView backBtn = view.findViewById(R.id.btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes to the UiCenterV2 singleton.
                UiCenterV2.getInstance().handleBack();
            }
        });
        tabTV.setText(getResources().getString(R.string.text_book_list));
        // The titles are added before the early return below, so they are added on every call, not
        // only on the first.
        titles.add(getString(R.string.tab_want_read));
        titles.add(getString(R.string.tab_reading));
        titles.add(getString(R.string.tab_readed));
        // Once the pager is set, later calls return here without binding the adapter or the tabs
        // again. onDestroyView clears it and the titles, so a new view gets both.
        if (pager != null) {
            return;
        }
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The range check leaves a tab unlabelled when titles has no entry for its
                // position.
                if (position >= 0 && position < titles.size()) {
                    tab.setText(titles.get(position));
                }
            }
        }).attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting pager lets the next view's onViewCreated reach the adapter and mediator setup
        // again.
        pager = null;
        titles.clear();
    }

    public static class ListPageHolder extends RecyclerView.ViewHolder {
        private FlowList list = null;

        public ListPageHolder(@NonNull View itemView) {
            super(itemView);
            // Only a FlowList item view sets list; for the FrameLayout fallback, getList returns
            // null.
            if (itemView instanceof FlowList) {
                this.list = (FlowList) itemView;
            }
        }

        public static FlowList getList(ListPageHolder holder) {
            return holder.list;
        }
    }
}
