/*
 * Shows a category's articles as a flow list. initList stores the category, creates the adapter
 * once and wires a presenter to view callbacks. Each batch the presenter reports becomes content
 * items indexed by presenter position, followed by one ad container item whose index comes from
 * listHelper. The adapter chooses a view type from the list style, the presenter's display type
 * and the item category. Article holders are filled by the presenter through a RowView, and
 * container holders hand their view to listHelper. Reaching the end of the list asks the presenter
 * to load more.
 */
package com.syritra.libfunreader.view.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.text.util.StringUtil;

import app.ad.list.AdListHelper;
import app.common.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.info.ArticleListContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;

import java.util.ArrayList;

public class ArticleList extends FlowList {
    private static final String TAG = "ArticleList";




    /**
     * Set by initList and passed to listHelper when ads are bound.
     */
    public String categoryName = "";
    /**
     * Read when an H1 holder is built: 0 and 1 select different top-item styling.
     */
    public int categoryId = -1;


    /**
     * Null until ensureAdapter runs; refresh and insertItems use it without a check, so initList
     * must run before them.
     */
    public ArticleAdapter adapter;

    /**
     * With STYLE_H1N, content index 0 uses the H1 layout; any other style value gives no special
     * first item.
     */
    public static final int STYLE_H1N = 1;
    public static final int STYLE_N = 2;

    /**
     * Supplies the index for each ad item and binds the ad containers.
     */
    public final AdListHelper listHelper = new AdListHelper();

    public ArticleList(@NonNull Context context) {
        super(context);

    }

    public ArticleList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    //追加一个容器项
    public void refresh() {
        // The category CATEGORY_AD matches the CATEGORY_AD branch of getContentViewType, so this
        // item is shown as TYPE_CONTAINER. Its index comes from listHelper, not the presenter.
        adapter.addItem(FlowItem.CATEGORY_AD, listHelper.nextId());
    }



    /**
     * Created only on the first initList; later calls update the category fields but keep this
     * presenter.
     */
    public ArticleListContract.ArticleListPresenter presenter;

    /**
     * Returns a new presenter for the given view without storing it in the field.
     */
    public ArticleListContract.ArticleListPresenter createPresenter(ArticleListContract.MvpView view) {
        return new ArticleListContract.ArticleListPresenter(view);
    }

    public void initList(final int style, final int categoryId, final String categoryName) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        ensureAdapter(style);

        // Maps presenter callbacks onto this list's loading and insertion methods.
        ArticleListContract.MvpView mMvpView = new ArticleListContract.MvpView() {

            @Override
            public void setPresenter(ArticleListContract.Presenter p) {
                // Uses the field rather than p, so the field must already be assigned before
                // setPresenter is called.
                presenter.init(categoryId, categoryName);
                presenter.start();
            }

            @Override
            public void showLoading(boolean show) {
                setLoading(show);
            }



            @Override
            public void updateInformationList(int oldSize, int newSize) {
                // For example oldSize 10 and newSize 20 add content items 10 through 19, then one
                // ad item.
                insertItems(oldSize, newSize);
            }
        };

        if (presenter == null) {
            presenter = new ArticleListContract.ArticleListPresenter(mMvpView);
            // Must follow the assignment above, because setPresenter calls init and start on the
            // field.
            mMvpView.setPresenter(presenter);
        }

    }

    /**
     * The style only takes effect on the first call; later calls keep the existing adapter.
     */
    public void ensureAdapter(int style) {
        if (adapter == null) {
            adapter = new ArticleAdapter(style);
            setAdapter(adapter);
        }
    }

    public void setLoading(final boolean v) {
        // Posted so the change runs on the view's thread after pending work, and it reads the
        // adapter at that time.
        post(new Runnable() {
            @Override
            public void run() {
                FlowAdapter a = adapter;
                if (a != null) {
                    a.setFooterVisible(v);
                    if (v) {
                        // Scrolls to the last position so the newly shown footer is visible.
                        scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    public void insertItems(int start, int end) {
        // When start is not below end, no content is added, but refresh still appends an ad item.
        for (int i = start; i < end; i++) {
            adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
        }
        refresh();
    }

    /**
     * Common base so the adapter can return either article or container holders.
     */
    public abstract static class BaseViewHolder extends FlowViewHolder {

        public BaseViewHolder(@NonNull View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    public class ArticleViewHolder extends BaseViewHolder {

        /**
         * Filled once from the ImageView children of small_image_list in layout order; URLs are
         * matched to them by index.
         */
        public final ArrayList<ImageView> smallImages = new ArrayList<>();
        public TextView titleView;
        public TextView sourceView;
        public ImageView imageView;
        public TextView durationView;
        public TextView playCountView;




        public ArticleViewHolder(@NonNull View itemView, int viewType) {
            super(itemView, viewType);

            // Layouts differ by view type, so any of these can be null; each RowView setter checks
            // before use.
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            imageView = itemView.findViewById(R.id.image);
            durationView = itemView.findViewById(R.id.duration);
            playCountView = itemView.findViewById(R.id.play_count);

            ViewGroup smallParent = itemView.findViewById(R.id.small_image_list);
            if (smallParent != null) {
                for (int i = 0; i < smallParent.getChildCount(); i++) {
                    View child = smallParent.getChildAt(i);
                    if (child instanceof ImageView) {
                        smallImages.add((ImageView) child);
                    }

                }
            }

            // In the H1 layout, categoryId 0 gets the redian background, icon and text color, and
            // 1 gets the huati background and icon with the default top color. Any other id keeps
            // that color and sets no icon, because iconId stays 0.
            if (viewType == ArticleAdapter.TYPE_H1) {
                int textColor = getResources().getColor(R.color.top_hua_ti_source_text_color);
                int iconId = 0;
                if (ArticleList.this.categoryId == 0) {
                    iconId = R.mipmap.top_redian_icon;
                    itemView.setBackgroundResource(R.mipmap.top_redian);
                    textColor = getResources().getColor(R.color.top_re_dian_source_text_color);
                } else if (ArticleList.this.categoryId == 1) {
                    iconId = R.mipmap.top_huati_icon;
                    itemView.setBackgroundResource(R.mipmap.top_huati);
                }


                ImageView icon = itemView.findViewById(R.id.top_icon);
                if (icon != null && iconId != 0) {
                    icon.setImageResource(iconId);
                }
                if (titleView != null) {
                    titleView.setTextColor(textColor);
                }
            }

            // One RowView per holder, reused on every bind; it reads the view fields at call time.
            createRowView();
        }

        @Override
        public void onBind(int position, final FlowItem item) {
            super.onBind(position, item);
            if (item == null) return;
            // Only content items are filled by the presenter; items of other categories get just
            // the base binding.
            if (item.category == FlowItem.CATEGORY_CONTENT) {
                presenter.onBindAtPosition(item.index, rowView);

                // The listener is replaced on every bind, so a recycled holder reports its current
                // item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onClickAtPosition(item.index);
                        Context context = v.getContext();
                        // Stores the clicked index under "position" in the "informationUrl"
                        // preferences; commit writes synchronously.
                        SharedPreferences informationUrl = context.getSharedPreferences("informationUrl", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = informationUrl.edit();
                        edit.putInt("position", item.index);
                        edit.commit();
                    }
                });


            }
        }

        public ArticleListContract.RowView rowView;

        public void createRowView() {
            rowView = new ArticleListContract.RowView() {

                @Override
                public void setDurationAndPlayCount(long duration, String playCount) {
                    // A duration of 0 or less leaves the view's existing text.
                    if (duration > 0 && durationView != null) {
                        // Splits the duration by 60: for example 125 gives "2:5", since seconds
                        // are not zero-padded.
                        long minutes = duration / 60;
                        long seconds = duration % 60;
                        durationView.setText(StringUtil.newBuilder("").append(minutes).append(":").
                                append(seconds).toString());
                    }
                    if (playCountView != null) {
                        playCountView.setText(playCount);
                    }

                }

                @Override
                public void setImageUrl(String url) {
                    Log.w(TAG, "setImageUrl " + url);
                    if (imageView != null) {
                        // The corner radius comes from a string resource and is passed to
                        // RoundedCornersTransform.
                        Glide.with(ArticleList.this)
                                .load(url)
                                .transform(new RoundedCornersTransform(imageView.getResources().getString(R.string.item_image_radio)))
                                .into(imageView);
                    } else {
                        Log.e(TAG, "mImage is null");
                    }
                }

                @Override
                public void setSmallImageUrlList(ArrayList<String> urlList) {
                    // A null or empty list returns early and leaves the small images as they were.
                    if (smallImages.isEmpty() || urlList == null || urlList.isEmpty()) return;
                    for (int i = 0; i < smallImages.size(); i++) {
                        ImageView small = smallImages.get(i);
                        String url = "";
                        // Extra URLs are ignored, and slots with no URL stay empty and are hidden:
                        // with three images and two URLs, the third is set to GONE.
                        if (i < urlList.size()) {
                            url = urlList.get(i);
                        }
                        if (small != null) {
                            if (!TextUtils.isEmpty(url)) {
                                Glide.with(ArticleList.this)
                                        .load(url)
                                        .transform(new RoundedCornersTransform(small.getResources().getString(R.string.item_image_radio)))
                                        .into(small);
                                small.setVisibility(VISIBLE);
                            } else {
                                small.setVisibility(GONE);
                            }
                        }
                    }

                }

                @Override
                public void setSource(String source) {
                    if (sourceView != null) {
                        sourceView.setText(source);
                    } else {
                        Log.e(TAG, "mSource is null");
                    }

                }

                @Override
                public void setTitle(String title) {
                    if (titleView != null) {
                        titleView.setText(title);
                    } else {
                        Log.e(TAG, "mTitle is null");
                    }

                }
            };
        }
    }

    public class ArticleAdapter extends FlowAdapter<BaseViewHolder> {
        private int listStyle  = 0;

        private static final int TYPE_H1 = 11;
        private static final int TYPE_H2 = 12;
        private static final int TYPE_THREE_IMAGE = 13;

        private static final int TYPE_CONTAINER = 14;
        private static final int TYPE_VIDEO = 15;

        public ArticleAdapter(int style) {
           super(0);
           listStyle = style;
        }

        @Override
        public int getContentViewType(int category, int index) {
            if (category == FlowItem.CATEGORY_CONTENT) {
                if (listStyle == STYLE_H1N  && index == 0) {
                    return TYPE_H1;
                } else {
                    int type = presenter.getDisplayType(index);
                    if (type == 2) {
                        return TYPE_THREE_IMAGE;
                    } else if (type == 3) {
                        return TYPE_VIDEO;
                    }
                }
            } else if (category == FlowItem.CATEGORY_AD) {
                return TYPE_CONTAINER;
            }
            return super.getContentViewType(category, index);
        }

        @Override
        public void onLoadMore() {
            Log.i(TAG, "onBottomPullUp");
            // Asks the presenter for more data before the base class runs its own handling.
            presenter.load();
            super.onLoadMore();
        }

        @Override
        public int getLayoutId(int viewType) {
            switch (viewType) {
                // Used for the base content type, which getContentViewType returns when no branch
                // above matched.
                case VIEW_TYPE_CONTENT:
                    return R.layout.information_item_normal;
                case TYPE_H1:
                    return R.layout.information_item_h1;
                case TYPE_H2:
                    return R.layout.information_item_h2;
                case TYPE_THREE_IMAGE:
                    return R.layout.information_item_three_image;
                case TYPE_CONTAINER:
                    // Ad containers reuse the base frame layout rather than an article layout.
                    return super.getLayoutId(VIEW_TYPE_CONTENT_FRAME);
                case TYPE_VIDEO:
                    return R.layout.information_item_video;
                default:
                    return super.getLayoutId(viewType);
            }
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            // Every type other than the container gets an article holder, including the base
            // types.
            if (viewType == TYPE_CONTAINER) {
                return new ContainerViewHolder(view, viewType);
            } else {
                return new ArticleViewHolder(view, viewType);
            }
        }
    }

    public class ContainerViewHolder extends BaseViewHolder {
        /**
         * Null when the inflated view is not a ViewGroup; it is passed to bindAd as it is.
         */
        private final ViewGroup container;

        public ContainerViewHolder(@NonNull View itemView, int viewType) {
            super(itemView, viewType);
            if (itemView instanceof ViewGroup) {
                container = (ViewGroup) itemView;
            } else {
                container = null;
            }
        }

        @Override
        public void onBind(final int position, final FlowItem item) {
            super.onBind(position, item);
            //等视图布局后再绑定一次
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    listHelper.bindAd(container, position, item, categoryId,
                            categoryName);
                }
            });
            listHelper.bindAd(container, position, item, categoryId, categoryName);
        }
    }
}
