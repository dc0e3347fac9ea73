/*
 * Shows a paged feed of information items with an ad inserted after each loaded batch, using a
 * FlowList and a QingBaoListContract presenter. setupList sets padding and the sub type, then
 * creates the adapter and the presenter once each; the presenter starts at once and reports ranges
 * through updateQingBaoList. Content rows and the header become InfoHolder, which takes content
 * data from the presenter or shows a sub type icon, while ad rows become AdHolder, which hands its
 * view to the shared AdListHelper. The infoSubType field is read both by the presenter's
 * constructor and during binds.
 */
package com.syritra.libfunreader.view.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.info.QingBaoListContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import app.ad.list.AdListHelper;
import app.ad.list.CenteredImageSpan;
import app.data.repository.InformationRepository;
import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;

public class QingBaoList extends FlowList {
    static private final String QING_BAO_LIST_TAG = "QingBaoList";
    public FlowAdapter<QingBaoHolder> adapter = null;
    public QingBaoListContract.QingBaoListPresenter presenter = null;
    private String infoSubType = "";
    /**
     * One helper per list supplies ad ids for each batch and binds ad views, so ad ids and
     * bindings share its state.
     */
    public final AdListHelper promotionHelper = new AdListHelper();

    public QingBaoList(@NonNull @NotNull Context context) {
        super(context);
    }

    public QingBaoList(@NonNull @NotNull Context context,
                       @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QingBaoList(@NonNull @NotNull Context context,
                       @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The same padding is applied to all four sides. infoSubType is stored before anything else,
     * because the presenter's constructor and later binds read it; a repeat call changes the field
     * but keeps the first adapter and presenter.
     */
    public void setupList(int style, int infoType, String infoSubType) {
        int padding = (int) getResources().getDimension(R.dimen.qing_bao_padding);
        setPadding(padding, padding, padding, padding);

        this.infoSubType = infoSubType;

        if (adapter == null) {
            adapter = new FlowAdapter<QingBaoHolder>(1) {
                // Private view type used to route ad items to the ad layout and to AdHolder.
                private static final int AD_VIEW_TYPE = 11;

                @Override
                public int getContentViewType(int category, int position) {
                    // category 1 holds the ad items
                    if (category == FlowItem.CATEGORY_AD) {
                        return AD_VIEW_TYPE;
                    }
                    return super.getContentViewType(category, position);
                }

                @Override
                public void onLoadMore() {
                    // Paging is left entirely to presenter.loadMore; the base load-more handling
                    // is not called.
                    presenter.loadMore();
                }

                @Override
                public int getLayoutId(int viewType) {
                    // The content, ad and header types each get their own layout; any other type
                    // uses the base adapter's layout.
                    switch (viewType) {
                        case VIEW_TYPE_CONTENT:
                            return R.layout.information_item_qing_bao;
                        case AD_VIEW_TYPE:
                            return R.layout.information_item_qing_bao_ad;
                        case VIEW_TYPE_HEADER_CONTENT:
                            return R.layout.information_item_top;
                        default:
                            return super.getLayoutId(viewType);
                    }
                }

                @Override
                public QingBaoHolder createViewHolder(View v, int viewType) {
                    // Every other type, including the header, becomes an InfoHolder, whose bind
                    // treats non-content items separately.
                    if (viewType == AD_VIEW_TYPE) {
                        return new AdHolder(v, viewType);
                    }

                    return new InfoHolder(v, viewType);
                }
            };

            // The header and a visible footer are added before the adapter is attached, so the
            // list starts with its top block and a loading footer.
            adapter.addHeader();
            adapter.setFooterVisible(true);

            setAdapter(adapter);
        }

        if (presenter == null) {
            // Built only once; the presenter is given the sub type already stored above.
            final QingBaoListContract.MvpView mvpView = new QingBaoListContract.MvpView() {
                @Override
                public void setPresenter(QingBaoListContract.Presenter presenter) {
                    // Starts the presenter passed in, which here is the one just assigned to the
                    // field.
                    presenter.start();
                }

                @Override
                public void showLoading(boolean isLoading) {
                    // Sets the footer directly on the calling thread, with no posting.
                    adapter.setFooterVisible(isLoading);
                }

                @Override
                public void updateQingBaoList(int oldSize, int size) {
                    Log.i(QING_BAO_LIST_TAG, "updateQingBaoList " + oldSize + " " + size);
                    // Adds content items for data indices oldSize to size - 1, then always one ad
                    // item: oldSize 0 and size 10 gives ten rows followed by an ad with a fresh id
                    // from the helper.
                    for (int i = oldSize; i < size; i++) {
                        adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
                    }
                    adapter.addItem(FlowItem.CATEGORY_AD, promotionHelper.nextId());
                }
            };
            presenter = new QingBaoListContract.QingBaoListPresenter(mvpView, infoSubType);
            mvpView.setPresenter(presenter);
        }
    }

    /**
     * Static base holder so both row kinds can share the adapter's generic type.
     */
    static public class QingBaoHolder<L extends FlowAdapter<QingBaoHolder>> extends FlowViewHolder<L> {

        public QingBaoHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    public class AdHolder extends QingBaoHolder {

        public AdHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);
        }

        /**
         * Ad binding only happens when the item view is a ViewGroup. It is posted to the view's
         * queue, so the helper runs on a later UI pass rather than inside bind; position and item
         * are final so the posted task can use them.
         */
        @Override
        public void bind(final int position, final FlowItem item) {
            super.bind(position, item);

            if (itemView instanceof ViewGroup) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        promotionHelper.bindAd((ViewGroup) itemView,
                                position,
                                item,
                                InformationRepository.InfoConstants.INFO_TYPE_QING_BAO,
                                infoSubType);
                    }
                });
            }
        }
    }

    /**
     * Maps the source names "jd" and "tmall" to a vertically centered icon span; any other value,
     * including null, gives null so the caller shows plain text.
     */
    private ImageSpan resolveSourceSpan(String s) {
        ImageSpan source = null;

        if (TextUtils.equals(s, "jd")) {
            source = new CenteredImageSpan(getContext(),
                    R.mipmap.icon_jd,
                    CenteredImageSpan.ALIGN_CENTER);
        } else if (TextUtils.equals(s, "tmall")) {
            source = new CenteredImageSpan(getContext(),
                    R.mipmap.icon_taobao,
                    CenteredImageSpan.ALIGN_CENTER);
        }
        return source;
    }

    public class InfoHolder extends QingBaoHolder {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView promotionView;
        private final TextView createTimeView;
        /**
         * The anonymous RowView reads the holder's view fields only when its methods are called,
         * so it sees the views assigned in the constructor even though it is created earlier.
         */
        private final QingBaoListContract.RowView rowView = new QingBaoListContract.RowView() {
            @Override
            public void setPresenter(QingBaoListContract.Presenter presenter) {

            }

            @Override
            public void setTitle(String title) {
                if (titleView == null) {
                    return;
                }
                titleView.setText(title);
            }

            // With a known source, the text becomes a placeholder character replaced by the icon
            // span (range 0 to 1), two spaces as a gap, then the promotion text; an unknown source
            // shows the promotion alone.
            @Override
            public void setPromotion(String promotion, String source) {
                ImageSpan sourceSpan = resolveSourceSpan(source);
                if (sourceSpan != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("I  ");
                    builder.setSpan(sourceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(promotion);
                    promotionView.setText(builder);
                } else {
                    promotionView.setText(promotion);
                }
            }

            @Override
            public void setCreateTime(String createTime) {
                // Adds a fixed label in front of the creation time given by the presenter.
                createTimeView.setText("发布于 " + createTime);
            }

            @Override
            public void setCoverImageUrl(String url) {
                // Glide loads the cover using the item view's context and puts it into the cover
                // view.
                Glide.with(itemView.getContext()).load(url)
                        .into(coverView);
            }
        };

        /**
         * The views are looked up once here and reused on every bind.
         */
        public InfoHolder(@NonNull @NotNull View itemView, int viewType) {
            super(itemView, viewType);

            titleView = (TextView) itemView.findViewById(R.id.title);
            promotionView = (TextView) itemView.findViewById(R.id.promotion_title);
            createTimeView = (TextView) itemView.findViewById(R.id.create_time);
            coverView = (ImageView) itemView.findViewById(R.id.cover_image);
        }

        @Override
        public void bind(int position, FlowItem item) {
            super.bind(position, item);

            if (item == null) {
                return;
            }

            // Content items are filled by the presenter and get a click listener for their data
            // index; any other category, such as the header, only gets the sub type icon.
            if (item.category == FlowItem.CATEGORY_CONTENT) {
                presenter.onBindAtPosition(item.index, rowView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onClickAtPosition(item.index);
                    }
                });
            } else if (coverView != null) {
                // Both "jd" and "tmall" show the same top icon; any other sub type leaves the
                // cover image as it was.
                if (TextUtils.equals(infoSubType, "jd")) {
                    coverView.setImageResource(R.mipmap.icon_top_jd_tb);
                } else if (TextUtils.equals(infoSubType, "tmall")) {
                    coverView.setImageResource(R.mipmap.icon_top_jd_tb);
                }
            }
        }
    }
}
