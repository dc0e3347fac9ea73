/*
 * Shows a paged list of books in a FlowList, driven by a BookListContract presenter. loadBookList
 * makes sure an adapter exists, then builds an MvpView whose callbacks start the presenter, toggle
 * the loading footer and append row items as the presenter reports new ranges. The adapter makes
 * each content row a BookRowHolder, which asks the presenter to fill it through a RowView, and
 * makes the third position a BookFavorHolder when rank mode is on. Reaching the bottom calls
 * presenter.load, so loadBookList has to run before the list can page.
 */
package com.syritra.libfunreader.view.list;

import androidx.annotation.NonNull;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.BookListContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;

public class BookList extends FlowList {
    private static final String BOOK_LIST_TAG = "SubBookList";
    public String category = "";
    public BookAdapter adapter;
    public BookListContract.BookListPresenter presenter;
    /**
     * Set once from richMode in the constructor; when true, position 2 gets the rank view type
     * instead of a normal row.
     */
    private boolean rankEnabled;
    /**
     * Set by ensureAdapter when it first makes the adapter; nothing in this class sets it back to
     * false, so after that every loadBookList call builds a new presenter.
     */
    private boolean adapterJustCreated;

    public BookList(@NonNull @NotNull Context context, boolean richMode) {
        super(context);
        rankEnabled = richMode;
    }

    public BookListContract.BookListPresenter createPresenter(BookListContract.MvpView view) {
        return new BookListContract.BookListPresenter(view);
    }

    /**
     * Ensures the adapter exists, then wires a new MvpView whose callbacks bridge presenter events
     * to this list. The category is captured by the view and passed to the presenter's init when
     * setPresenter runs.
     */
    public void loadBookList(String category) {
        ensureAdapter();
        BookListContract.MvpView view = new BookListContract.MvpView() {
            @Override
            public void setPresenter(BookListContract.Presenter presenter) {
                // Reads the presenter field rather than the parameter, so the field must already
                // hold the new presenter when setPresenter is called.
                BookList.this.presenter.init(category);
                BookList.this.presenter.start();
            }

            @Override
            public void showLoading(boolean loading) {
                setLoading(loading);
            }

            @Override
            public void updateBookList(int start, int count) {
                // Records where this batch began; every row bind later passes this value back to
                // the presenter.
                lastOldSize = start;
                addRows(start, count);
            }
        };
        // Only a missing presenter or the adapter flag leads to a new presenter; otherwise the
        // view built above is dropped and the existing presenter keeps its old category.
        if (presenter == null || adapterJustCreated) {
            // The field is assigned before setPresenter because that callback reads the field to
            // init with the category and start it.
            presenter = new BookListContract.BookListPresenter(view);
            view.setPresenter(presenter);
        }
    }

    /**
     * Creates, configures and attaches the adapter only once; later calls leave the existing
     * adapter untouched.
     */
    public void ensureAdapter() {
        if (adapter == null) {
            adapterJustCreated = true;
            adapter = new BookAdapter();
            adapter.setFooterVisible(true);
            setAdapter(adapter);
        }
    }

    /**
     * Posted to the view's queue so the footer change and scroll run on the UI thread after the
     * current work, whichever thread the presenter calls from; the null check covers a call before
     * ensureAdapter.
     */
    public void setLoading(boolean visible) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                adapter.setFooterVisible(visible);

                if (visible == true) {
                    // Jumps to the last adapter position so the newly shown footer comes into
                    // view.
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Treats count as an exclusive end index, not a length: start 20 and count 40 adds content
     * items for indices 20 to 39, and count at or below start adds nothing.
     */
    public void addRows(int start, int count) {
        for (int i = start; i < count; i++) {
            adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
        }
    }

    /**
     * Start index of the latest batch reported by the presenter, shared with every BookRowHolder
     * bind.
     */
    private int lastOldSize;

    public class BookAdapter extends FlowAdapter<BookHolder> {
        public BookAdapter() {
            super(0);
        }

        /**
         * Returns 5 only for position 2 in rank mode; that value must match the case in
         * getLayoutId, and createViewHolder turns it into a BookFavorHolder.
         */
        @Override
        public int getContentViewType(int category, int position) {
            // the third row shows the ranking block when enabled
            if (position == 2) {
                if (rankEnabled) {
                    return 5;
                }
            }

            return VIEW_TYPE_CONTENT;
        }

        /**
         * Asks the presenter for the next page before letting the base adapter run its own
         * load-more handling.
         */
        @Override
        public void onLoadMore() {
            Log.i(BOOK_LIST_TAG, "onBottomPullUp");
            presenter.load();
            super.onLoadMore();
        }

        /**
         * Maps the content type to the row layout and type 5 to the rank block layout; any other
         * type keeps the base adapter's layout.
         */
        @Override
        public int getLayoutId(int viewType) {
            switch (viewType) {
                case VIEW_TYPE_CONTENT:
                    return R.layout.page_book_row_item;
                case 5:
                    return R.layout.page_book_main_rank;
                default:
                    return super.getLayoutId(viewType);
            }
        }

        /**
         * Every type other than VIEW_TYPE_CONTENT that reaches here, not only 5, becomes a
         * BookFavorHolder.
         */
        @Override
        public BookHolder createViewHolder(View v, int viewType) {
            if (viewType == VIEW_TYPE_CONTENT) {
                return new BookRowHolder(v, viewType);
            }
            return new BookFavorHolder(v, viewType);
        }
    }

    /**
     * Common base so the adapter can hold both row and favor holders under one type.
     */
    public abstract class BookHolder<L extends BookAdapter> extends FlowViewHolder<L> {

        public BookHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    public class BookRowHolder extends BookHolder {
        public TextView titleView;
        public TextView authorView;
        public TextView typeView;
        public ImageView avatarView;
        public TextView indexView;
        public BookListContract.RowView rowView;
        public TextView noteView;
        public LinearLayout introduceLayout;
        public TextView introduceView;

        /**
         * Looks up every child view once and builds the RowView the presenter writes into on each
         * bind.
         */
        public BookRowHolder(@NonNull @NotNull View newRowView, int viewType) {
            super(newRowView, viewType);
            titleView = (TextView) newRowView.findViewById(R.id.item_title);
            authorView = (TextView) newRowView.findViewById(R.id.item_author);
            typeView = (TextView) newRowView.findViewById(R.id.item_type);
            avatarView = (ImageView) newRowView.findViewById(R.id.item_avater);
            indexView = (TextView) newRowView.findViewById(R.id.item_tip);
            noteView = (TextView) newRowView.findViewById(R.id.item_note);
            introduceLayout = (LinearLayout) newRowView.findViewById(R.id.ll_introduce);
            introduceView = (TextView) newRowView.findViewById(R.id.item_introduce);
            initRowView();
        }

        /**
         * Rebinds a recycled holder: null items and non-content categories stop after the base
         * bind, so only content items are filled by the presenter.
         */
        @Override
        public void bind(int position, FlowItem item) {
            super.bind(position, item);

            if (item == null) {
                return;
            }

            if (item.category != FlowItem.CATEGORY_CONTENT) {
                return;
            }

            // The presenter gets the item's data index, the latest batch start and this holder's
            // RowView, and fills the views through updateRowData.
            presenter.onBindAtPosition(item.index, lastOldSize, rowView);

            // A new listener replaces the previous one on each bind, so a recycled row always
            // reports the index of the item it now shows.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onClickAtPosition(item.index);
                }
            });
        }

        /**
         * The RowView is how the presenter reaches this holder's views; its setPresenter does
         * nothing.
         */
        public void initRowView() {
            rowView = new BookListContract.RowView() {
                @Override
                public void setPresenter(BookListContract.Presenter presenter) {
                }

                /**
                 * Update all the row data at once
                 */
                @Override
                public void updateRowData(int index,
                                          String name,
                                          String author,
                                          String kind,
                                          String tips,
                                          String coverUrl) {
                    // indexView is used without the null check the other views get, so the row
                    // layout must contain item_tip.
                    indexView.setText("" + index);
                    if (BookRowHolder.this.titleView != null) {
                        BookRowHolder.this.titleView.setText(name);
                    }

                    if (BookRowHolder.this.authorView != null) {
                        BookRowHolder.this.authorView.setText(author);
                    }

                    if (BookRowHolder.this.typeView != null) {
                        BookRowHolder.this.typeView.setText(kind);
                    }

                    if (BookRowHolder.this.avatarView != null) {
                        // Glide scopes the cover load to this list view and puts the result into
                        // the avatar.
                        Glide.with(BookList.this).load(coverUrl).into(BookRowHolder.this.avatarView);
                    }

                    // Both branches hide the intro layout and the note view; the only difference
                    // is that tips are written into introduceView when it exists.
                    if (BookRowHolder.this.introduceView != null) {
                        introduceLayout.setVisibility(View.GONE);
                        noteView.setVisibility(View.GONE);
                        introduceView.setText(tips);
                    } else {
                        introduceLayout.setVisibility(View.GONE);
                        noteView.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    public class BookFavorHolder extends BookHolder {
        public TextView item0Title;
        public TextView item0Author;
        public ImageView item0Avatar;
        public ImageView item0Start;
        public TextView item1Title;
        public TextView item1Author;
        public ImageView item1Avatar;
        public ImageView item1Start;
        public TextView item2Title;
        public TextView item2Author;
        public ImageView item2Avatar;
        public ImageView item2Start;
        public TextView moreView;
        public LinearLayout container;
        public BookListContract.FavorView favorView;

        /**
         * Looks up three book slots plus the container and the more button; initFavorView is not
         * called here, so favorView stays null.
         */
        public BookFavorHolder(@NonNull @NotNull View view, int viewType) {
            super(view, viewType);
            container = (LinearLayout) view.findViewById(R.id.ll);
            item0Title = (TextView) view.findViewById(R.id.item0_title);
            item0Author = (TextView) view.findViewById(R.id.item0_author);
            item0Avatar = (ImageView) view.findViewById(R.id.item0_avater);
            item0Start = (ImageView) view.findViewById(R.id.item0_start);
            item1Title = (TextView) view.findViewById(R.id.item1_title);
            item1Author = (TextView) view.findViewById(R.id.item1_author);
            item1Avatar = (ImageView) view.findViewById(R.id.item1_avater);
            item1Start = (ImageView) view.findViewById(R.id.item1_start);
            item2Title = (TextView) view.findViewById(R.id.item2_title);
            item2Author = (TextView) view.findViewById(R.id.item2_author);
            item2Avatar = (ImageView) view.findViewById(R.id.item2_avater);
            item2Start = (ImageView) view.findViewById(R.id.item2_start);
            moreView = view.findViewById(R.id.more);
        }

        @Override
        public void bind(int position, FlowItem item) {
            super.bind(position, item);
            // Position 0 and null items get no click handling.
            if (item == null || position <= 0) {
                return;
            }

            // Each child of the container reports a 1-based index: the child at i = 0 sends 1, the
            // child at i = 2 sends 3.
            for (int i = 0; i < container.getChildCount(); i++) {
                final int nextIndex = i + 1;
                container.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onClickFavorAtPosition(nextIndex);
                    }
                });
            }

            // The more button reports index 0, which no container child uses, so the presenter can
            // tell the two apart.
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onClickFavorAtPosition(0);
                }
            });
        }

        public void initFavorView() {
            favorView = new BookListContract.FavorView() {
                @Override
                public void setPresenter(BookListContract.Presenter presenter) {

                }

                @Override
                public void updateFavorRowData(int index,
                                               String name,
                                               String author,
                                               String kind,
                                               String tips,
                                               String coverUrl) {

                }
            };
        }
    }
}
