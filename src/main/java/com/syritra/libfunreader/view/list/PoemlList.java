/*
 * Shows a paged list of poems in a FlowList, driven by a PoemListContract presenter. loadPoemList
 * makes sure an adapter exists, then builds an MvpView whose callbacks start the presenter for a
 * poet, toggle the loading footer and append content items for each reported range. Every row is a
 * PoemRowHolder that asks the presenter to fill it through a RowView and forwards clicks by data
 * index. Reaching the bottom calls presenter.load, so loadPoemList has to run first.
 */
package com.syritra.libfunreader.view.list;

import androidx.annotation.NonNull;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.poem.PoemListContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import app.common.AppUtils;
import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;

public class PoemlList extends FlowList {
    private static final String POEM_LIST_TAG = "PoemlList";
    public PoemListContract.PoemListPresenter presenter;
    public PoemAdapter adapter;
    /**
     * Set by ensureAdapter the first time it makes the adapter; nothing in this class clears it,
     * so after that every loadPoemList call creates a new presenter.
     */
    private boolean adapterCreated = false;

    public PoemlList(@NonNull @NotNull Context context) {
        super(context);
    }

    public PoemListContract.PoemListPresenter createPresenter(PoemListContract.MvpView view) {
        return new PoemListContract.PoemListPresenter(view);
    }

    public void loadPoemList(String poetName) {
        ensureAdapter();
        PoemListContract.MvpView view = new PoemListContract.MvpView() {
            @Override
            public void setPresenter(PoemListContract.Presenter presenter) {
                // Reads the presenter field, which loadPoemList assigns before calling
                // setPresenter, and hands it the poet name captured from the call.
                PoemlList.this.presenter.init(poetName);
                PoemlList.this.presenter.start();
            }

            @Override
            public void showLoading(boolean loading) {
                setLoading(loading);
            }

            @Override
            public void updatePoemList(int start, int count) {
                addRows(start, count);
            }
        };
        // A new presenter is only built when none exists or the adapter flag is set; otherwise the
        // new view is dropped and the poet name is not applied.
        if (presenter == null || adapterCreated == true) {
            presenter = new PoemListContract.PoemListPresenter(view);
            view.setPresenter(presenter);
        }
    }

    /**
     * Creates and attaches the adapter only once; unlike the footer set in setLoading, nothing is
     * made visible here.
     */
    public void ensureAdapter() {
        if (adapter == null) {
            adapterCreated = true;
            adapter = new PoemAdapter();
            setAdapter(adapter);
        }
    }

    /**
     * Empties the adapter's items and redraws; does nothing before the adapter exists, and does
     * not reset the presenter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted so the footer change and scroll happen on the UI thread after the current work; the
     * null check covers calls made before ensureAdapter.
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
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * count works as an exclusive end index: start 0 and count 15 adds indices 0 to 14, and count
     * at or below start adds nothing.
     */
    public void addRows(int start, int count) {
        for (int i = start; i < count; i++) {
            adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
        }
    }

    public class PoemAdapter extends FlowAdapter<PoemHolder> {
        public PoemAdapter() {
            super(0);
        }

        /**
         * Requests the next page from the presenter, then runs the base adapter's load-more
         * handling.
         */
        @Override
        public void onLoadMore() {
            Log.i(POEM_LIST_TAG, "onBottomPullUp");
            presenter.load();
            super.onLoadMore();
        }

        /**
         * Only the content type gets the poem row layout; all other types fall through to the base
         * adapter.
         */
        @Override
        public int getLayoutId(int viewType) {
            switch (viewType) {
                case VIEW_TYPE_CONTENT: {
                    return R.layout.poem_list_item;
                }
            }

            return super.getLayoutId(viewType);
        }

        /**
         * Every view type is given a PoemRowHolder.
         */
        @Override
        public PoemHolder createViewHolder(View v, int viewType) {
            return new PoemRowHolder(v, viewType);
        }
    }

    public abstract class PoemHolder<L extends PoemAdapter> extends FlowViewHolder<L> {

        public PoemHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    public class PoemRowHolder extends PoemHolder {
        private TextView titleView;
        private TextView contentView;
        public PoemListContract.RowView rowView;

        public PoemRowHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);
            contentView = (TextView) itemView.findViewById(R.id.detail);
            titleView = (TextView) itemView.findViewById(R.id.title);
            initRowView();
        }

        /**
         * Null items and non-content categories stop after the base bind; content items are filled
         * by the presenter and get a click listener for their data index.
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

            presenter.onBindAtPosition(item.index, rowView);
            // Replaced on each bind, so a recycled row reports the index of the poem it now shows.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onClickAtPosition(item.index);
                }
            });
        }

        public void initRowView() {
            rowView = new PoemListContract.RowView() {
                @Override
                public void setPresenter(PoemListContract.Presenter presenter) {
                }

                @Override
                public void updateItemData(String title, String content) {
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                    if (contentView != null) {
                        // The content is passed through AppUtils.replaceTrim before display; the
                        // title is shown unchanged.
                        content = AppUtils.replaceTrim(content);
                        contentView.setText(content);
                    }
                }
            };
        }
    }
}
