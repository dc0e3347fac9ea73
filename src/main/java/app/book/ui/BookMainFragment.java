/*
 * Hosts a ViewPager2 with one BookList page per title and a TabLayout kept in step with it by
 * TabLayoutMediator. The titles come from a BookMainContract presenter: onViewCreated builds an
 * MvpView whose addTab appends a title and refreshes the pager adapter, then starts the presenter.
 * Each page's view type is its position, so onCreateViewHolder builds a list for exactly that
 * title and onBindViewHolder has it load books for the title. onDestroyView drops the pager and
 * the titles so the next view starts empty.
 */
package app.book.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.PageRegistry;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.BookList;
import com.syritra.libfunreader.vp.BookMainContract;
import com.syritra.zminifwk.view.components.flow.FlowList;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import ui.page.PageFragment;

import java.util.ArrayList;

public class BookMainFragment extends PageFragment {
    private ViewPager2 pager = null;
    private final ArrayList<String> titles = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Set through storePresenter when the MvpView receives it; null until onViewCreated runs.
     */
    private BookMainContract.Presenter presenter = null;

    public BookMainFragment() {
        super(R.layout.page_book_main);
    }


    private final RecyclerView.Adapter<BookPageHolder> pagerAdapter =
            new RecyclerView.Adapter<BookPageHolder>() {
                @Override
                @NonNull
                public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // An out-of-range type gets an empty FrameLayout whose holder has no list, so
                    // binding it does nothing.
                    if (viewType >= 0 && viewType < titles.size()) {
                        FlowList list = createList(BookMainFragment.this, parent.getContext(), viewType);
                        if (list != null) {
                            return new BookPageHolder(list);
                        }
                    }
                    return new BookPageHolder(new FrameLayout(parent.getContext()));
                }

                @Override
                public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull BookPageHolder holder, int position) {
                    // The cast holds because buildList only ever creates BookList instances.
                    BookList list = (BookList) holder.getList(holder);
                    if (list != null) {
                        list.loadBookList(titles.get(position));
                    }
                }

                @Override
                public int getItemCount() {
                    return titles.size();
                }

                @Override
                public int getItemViewType(int position) {
                    // With the position as the view type, RecyclerView reuses a page's holder only
                    // for the same position, so a list built for one title is never rebound to
                    // another.
                    return position;
                }
            };


    public static FlowList createList(BookMainFragment fragment, Context context, int viewType) {
        return fragment.buildList(context, viewType);
    }

    private FlowList buildList(Context context, int viewType) {
        // Callers pass a non-negative viewType; past the end of titles this returns null instead
        // of throwing.
        String title = viewType < titles.size() ? titles.get(viewType) : null;
        if (title != null) {
            BookList list = new BookList(context, true);
            list.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return list;
        }
        return null;
    }


    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        FloatingActionButton addBook = view.findViewById(R.id.float_btn);
        // The pager and the mediator are set up once per view (onDestroyView clears pager and the
        // titles). The listener and presenter wiring below runs on every view creation.
        if (pager == null) {
            pager = view.findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            // The mediator labels tabs from titles. By default it also watches the adapter, so
            // notifyDataSetChanged in addTab rebuilds the tabs.
            new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    if (position >= 0 && position < titles.size()) {
                        tab.setText(titles.get(position));
                    }
                }
            }).attach();
        }
        addBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book list page in place of this one, with no page data.
                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_BOOK_LIST, null);
            }
        });
        BookMainContract.MvpView mvpView = new BookMainContract.MvpView() {
            @Override
            public void setPresenter(BookMainContract.Presenter presenter) {
                BookMainFragment.storePresenter(BookMainFragment.this, presenter);
            }

            @Override
            public void addTab(String title) {
                titles.add(title);
                // A full refresh, since each new title adds both a page and a tab.
                getAdapter(BookMainFragment.this).notifyDataSetChanged();
            }

            @Override
            public void removeTab() {
                // Empties titles; no adapter notification is sent here.
                titles.clear();
            }
        };
        // setPresenter runs before start, so the presenter field is already set on the next line.
        mvpView.setPresenter(new BookMainContract.BookMainPresenter(mvpView));
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pager lets the next onViewCreated attach the adapter and the mediator to the
        // new view's pager.
        pager = null;
        titles.clear();
    }

    public static BookMainContract.Presenter storePresenter(BookMainFragment fragment, BookMainContract.Presenter presenter) {
        fragment.presenter = presenter;
        return presenter;
    }

    /**
     * Returns the live list, not a copy; changes made through it send no adapter notification.
     */
    public static ArrayList getTitles(BookMainFragment fragment) {
        return fragment.titles;
    }

    public static RecyclerView.Adapter getAdapter(BookMainFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static class BookPageHolder extends RecyclerView.ViewHolder {
        private FlowList list = null;

        /**
         * Keeps the view as a list only when it is a FlowList; for the FrameLayout fallback,
         * getList returns null.
         */
        public BookPageHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof FlowList) {
                this.list = (FlowList) itemView;
            }
        }

        public static FlowList getList(BookPageHolder holder) {
            return holder.list;
        }
    }
}
