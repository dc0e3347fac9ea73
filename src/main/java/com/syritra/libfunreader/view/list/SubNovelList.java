/*
 * Shows a paged list of novels in a FlowList and connects it to a NovelListPresenter through
 * anonymous view callbacks. loadList swaps in a new NovelAdapter when the value given to
 * resetAdapter changes, then builds a presenter whose setPresenter callback runs init and start.
 * The presenter reports loading through setLoading and new data through addRows, which appends one
 * content item per data index. Each NovelRowHolder then asks the presenter to fill its RowView for
 * that index, and pull-ups and row clicks also go back to the presenter.
 */
package com.syritra.libfunreader.view.list;

import androidx.annotation.NonNull;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.novel.NovelListContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;

public class SubNovelList extends FlowList {
    private static final String TAG = "SubNovelList";
    /**
     * Shared by the adapter and every row holder, which call it on pull-up, bind and click; it
     * stays null until the first loadList call builds one.
     */
    public NovelListContract.NovelListPresenter presenter;
    public NovelAdapter adapter;
    /**
     * Holds the last value passed to resetAdapter; loadList passes its sex argument, so a change
     * of sex is what brings a fresh adapter.
     */
    public String currentKeyword = "";
    private boolean needsReload = false;

    public SubNovelList(@NonNull Context context) {
        super(context);
    }

    public NovelListContract.NovelListPresenter createPresenter(NovelListContract.MvpView mvpView) {
        return new NovelListContract.NovelListPresenter(mvpView);
    }

    public void loadList(String sex, String category, String free, int status) {
        // Runs first so adapter is non-null for clearItems below; when the value differs from
        // currentKeyword it also sets needsReload.
        resetAdapter(sex);
        NovelListContract.MvpView view = new NovelListContract.MvpView() {
            @Override
            public void showLoading(boolean flag) {
                setLoading(flag);
            }

            @Override
            public void updateNovelList(int start, int size) {
                addRows(start, size);
            }

            @Override
            public void setPresenter(NovelListContract.Presenter presenter) {
                // The argument is ignored and the presenter field is used, with the sex, category,
                // free and status captured from this loadList call.
                SubNovelList.this.presenter.init(sex, category, free, status);
                SubNovelList.this.presenter.start();
            }
        };

        // Once needsReload is set it stays true here, so every later call builds a new presenter;
        // the rows of the one it replaces are dropped first.
        if(presenter == null || needsReload) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            // Assigned before setPresenter on the next line because that callback reads this field
            // to init and start it.
            presenter = new NovelListContract.NovelListPresenter(view);
            view.setPresenter(presenter);
        }
    }

    public void resetAdapter(String keyword) {
        if (adapter == null || !TextUtils.equals(currentKeyword, keyword)) {
            currentKeyword = keyword;
            needsReload = true;
            adapter = new NovelAdapter();
            setAdapter(adapter);
        }
    }

    public void setLoading(final boolean flag) {
        // post defers the footer change to the view's UI thread queue; adapter is read when the
        // Runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setFooterVisible(flag);
                    if (flag) {
                        // Scrolls to the last position so the footer just shown comes into view.
                        scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    public void addRows(int start, int size) {
        // Adds indices from start up to but not including size, so size is an end index: start 20,
        // size 40 adds items 20 to 39, and a size not above start adds nothing.
        for (int i = start; i < size; i++) {
            adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
        }
    }

    public class NovelAdapter extends FlowAdapter<BaseRowHolder> {

        public NovelAdapter() {
            super(0);
        }

        @Override
        public void onBottomPullUp() {
            Log.i(TAG, "onBottomPullUp");
            // Requests the next page before the base handling runs; results come back through
            // updateNovelList and showLoading.
            presenter.load();
            super.onBottomPullUp();
        }

        @Override
        public int getLayoutId(int type) {
            // Only content rows use novel_row_item; other types fall back to the base layout.
            switch (type){
                case VIEW_TYPE_CONTENT:
                    return R.layout.novel_row_item;
            }
            return super.getLayoutId(type);
        }

        @Override
        public BaseRowHolder createViewHolder(View view, int type) {
            return new NovelRowHolder(view, type);
        }
    }

    public abstract class BaseRowHolder extends FlowViewHolder {

        public BaseRowHolder(@NonNull View itemView, int type) {
            super(itemView, type);
        }

    }

    public class NovelRowHolder extends BaseRowHolder {
        public TextView titleView;
        public TextView authorView;
        public TextView sourceView;
        public TextView summaryView;
        public TextView tipView;
        public ImageView coverView;

        public NovelListContract.RowView rowView;

        public NovelRowHolder(@NonNull View itemView, int type) {
            super(itemView, type);
            titleView = itemView.findViewById(R.id.title);
            authorView = itemView.findViewById(R.id.author);
            sourceView = itemView.findViewById(R.id.source);
            summaryView = itemView.findViewById(R.id.summary);
            coverView = itemView.findViewById(R.id.cover);
            tipView = itemView.findViewById(R.id.tip);

            // rowView is built once per holder and reused on every bind, always writing into this
            // holder's views.
            bindRowView();
        }

        public void bindRowView() {
            rowView = new NovelListContract.RowView() {
                @Override
                public void updateRowData(String title, String author, String source, String summary, String cover) {
                    // The tip is hidden whenever row data arrives, whatever the values are.
                    tipView.setVisibility(View.GONE);
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                    if (authorView != null) {
                        authorView.setText(author);
                    }
                    if (sourceView != null) {
                        sourceView.setText(source);
                    }
                    if (summaryView != null) {
                        summaryView.setText(summary);
                    }
                    if (coverView != null) {
                        // Loading into coverView replaces any earlier Glide request on that
                        // ImageView, so a recycled holder does not keep its previous row's cover.
                        Glide.with(SubNovelList.this)
                                .load(cover)
                                .into(coverView);
                    }
                }

                @Override
                public void setPresenter(NovelListContract.Presenter presenter) {}
            };
        }

        /**
         * item.index is the presenter's data index, as added by addRows, not the adapter
         * position. The click listener is replaced on each bind so it uses the current item.
         */
        @Override
        public void bind(int index, final FlowItem item) {
            super.bind(index, item);
            if (item == null) {
                return;
            }
            switch (item.category) {
                case FlowItem.CATEGORY_CONTENT:
                    presenter.onBindAtPosition(item.index, rowView);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onClickAtPosition(item.index);
                        }
                    });
                    break;

                default:
            }
        }
    }
}
