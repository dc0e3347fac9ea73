/*
 * Shows one book's detail page. bindBook fills the title, author, type, cover and introduction
 * from the page-data bundle, first in onViewCreated and again each time the fragment is shown.
 * Three tab views act as a single-choice group through selectTab, and a flex-wrapped RecyclerView
 * shows introduceItems through introAdapter. A large image is downloaded to a file by Glide and
 * handed to a SubsamplingScaleImageView for zooming. Clicks on the back button, the tabs and both
 * buy views all go through onClick.
 */
package app.book.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.syritra.libfunreader.R;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;

import ui.page.PageFragment;

import java.io.File;
import java.util.ArrayList;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.config.ServerSetting;

public class BookDetailFragment extends PageFragment implements View.OnClickListener {
    private TextView wantTab;
    private TextView readingTab;
    private TextView readedTab;
    /**
     * Holds the bottom_buy view; onViewCreated also has a local of the same name for buy_rightnow.
     */
    private TextView buyButton;
    private LinearLayout tabContainer;
    /**
     * Backing list for introAdapter; onViewCreated fills it and this class never clears it.
     */
    public ArrayList<String> introduceItems = new ArrayList<>();
    public RecyclerView introduceList;


    public BookDetailFragment() {
        super(R.layout.page_book_detail);
    }

    private void selectTab(int position, TextView tab) {
        // Every child of tabContainer is cast to TextView, so the container must hold only
        // TextViews. For the child at position, the passed tab is selected and turned white, so
        // tab should be that child. Every other child is deselected and given the accent colour.
        // Example: selectTab(1, readingTab) selects readingTab and clears children 0 and 2.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView child = (TextView) tabContainer.getChildAt(i);
            if (i == position) {
                tab.setSelected(true);
                tab.setTextColor(getResources().getColor(R.color.white));
            } else {
                child.setSelected(false);
                child.setTextColor(getResources().getColor(R.color.color_F24E1E));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. buy_rightnow reaches a branch that does nothing, and bottom_buy
        // matches no branch.
        int id = v.getId();
        if (id == R.id.back_btn) {
            UiCenterV2.getInstance().handleBack();
        } else if (id == R.id.want) {
            selectTab(0, wantTab);
        } else if (id == R.id.reading) {
            selectTab(1, readingTab);
        } else if (id == R.id.readed) {
            selectTab(2, readedTab);
        } else if (id == R.id.buy_rightnow) {
            // 立即购买：无操作
        }
    }

    /**
     * Binds the book given in the page data to the page's views.
     */
    private void bindBook(View view) {
        // Needs a non-null page-data bundle; any key missing from it reads as a null string.
        Bundle bundle = getPageData();
        String avater = bundle.getString("avater");
        String author = bundle.getString("author");
        String title = bundle.getString("title");
        String introduce = bundle.getString("introduce");
        String type = bundle.getString("type");
        TextView titleItem = view.findViewById(R.id.item_title);
        TextView authorItem = view.findViewById(R.id.item_author);
        ImageView avaterItem = view.findViewById(R.id.item_avater);
        TextView note = view.findViewById(R.id.item_note);
        LinearLayout introduceLayout = view.findViewById(R.id.ll_introduce);
        TextView introduceItem = view.findViewById(R.id.item_introduce);
        TextView typeItem = view.findViewById(R.id.item_type);
        // A null author shows as the text "null" after the prefix, because string concatenation
        // renders null that way.
        authorItem.setText(getResources().getString(R.string.text_pre_author) + author);
        typeItem.setText(type);
        titleItem.setText(title);
        // With no introduction, the note label and the introduction block are hidden together
        // instead of shown empty.
        if (introduce != null) {
            note.setVisibility(View.VISIBLE);
            introduceLayout.setVisibility(View.VISIBLE);
            introduceItem.setText(introduce);
        } else {
            note.setVisibility(View.GONE);
            introduceLayout.setVisibility(View.GONE);
        }
        // Glide loads the cover asynchronously, tied to this fragment's lifecycle.
        Glide.with(this).load(avater).into(avaterItem);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each show, bind the book it was given.
        if (!hidden && getView() != null && getPageData() != null) {
            bindBook(getView());
        }
    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView backBtn = view.findViewById(R.id.back_btn);
        TextView titleTV = view.findViewById(R.id.title);
        View tag = view.findViewById(R.id.item_tag);
        // The tag and tip views from the shared layout are hidden on this page.
        tag.setVisibility(View.GONE);
        View tip = view.findViewById(R.id.item_tip);
        tip.setVisibility(View.GONE);
        tabContainer = view.findViewById(R.id.ll_handle);
        wantTab = view.findViewById(R.id.want);
        readingTab = view.findViewById(R.id.reading);
        readedTab = view.findViewById(R.id.readed);
        SubsamplingScaleImageView detailIMG = view.findViewById(R.id.detail_img);
        LinearLayout top = view.findViewById(R.id.ll_title);
        // A local that shadows the field. The field gets bottom_buy two lines below, so both buy
        // views get this fragment as their listener.
        TextView buyButton = view.findViewById(R.id.buy_rightnow);
        introduceList = view.findViewById(R.id.rv_introduce);
        this.buyButton = view.findViewById(R.id.bottom_buy);
        backBtn.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        wantTab.setOnClickListener(this);
        readedTab.setOnClickListener(this);
        readingTab.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        // 横向排列、自动换行、居中对齐、从起始端排布
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.CENTER);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        introduceList.setLayoutManager(manager);
        introduceList.setItemAnimator(new DefaultItemAnimator());
        // The six items below are added in this same call, before the list's first layout pass, so
        // they show without a notify call.
        introduceList.setAdapter(introAdapter);
        // Fills the list with six copies of one fixed string.
        for (int i = 0; i < 6; i++) {
            introduceItems.add("故宫宴（食紫禁烟火，品尝美食）");
        }
        backBtn.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        top.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        tabContainer.setVisibility(View.VISIBLE);
        titleTV.setText(getResources().getString(R.string.text_detail));
        bindBook(view);
        // The custom minimum scale type lets setMinScale fix the smallest zoom at 1.0, the image's
        // native size.
        detailIMG.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        detailIMG.setMinScale(1.0f);
        // downloadOnly gives a cached file instead of a decoded bitmap, because
        // SubsamplingScaleImageView decodes tiles from the file itself.
        Glide.with(this).load(ServerSetting.apply("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&" +
                "quality=100&size=b4000_4000&sec=1532588239&di=78b4c6bde1cf9d1df89562241b547e72&" +
                "src=http://p2.qhimg.com/t011fc13354f12d1a46.jpg"))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull @org.jetbrains.annotations.NotNull File resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super File> transition) {
                        // The view opens at scale 2, centred on point (0, 0), with no rotation.
                        detailIMG.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(2F, new PointF(0F, 0F), SubsamplingScaleImageView.ORIENTATION_0));
                    }
                });

    }

    /**
     * Inflates page_book_detail_item for each row and sets only its title text from
     * introduceItems; the row click listener does nothing.
     */
    private final RecyclerView.Adapter<BookDetailItemHolder> introAdapter =
            new RecyclerView.Adapter<BookDetailItemHolder>() {
                @Override
                public BookDetailItemHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
                    return new BookDetailItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.page_book_detail_item,
                            parent, false));
                }

                @Override
                public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull BookDetailItemHolder holder, final int position) {
                    holder.getTitleView(holder).setText(introduceItems.get(position));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return introduceItems.size();
                }
            };

    /**
     * Looks up five views from the item layout. Only titleView has a getter, and it is the only
     * one the adapter uses.
     */
    public class BookDetailItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView authorView;
        private TextView typeView;
        private ImageView avatarView;
        private ImageView startView;

        public BookDetailItemHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            authorView = itemView.findViewById(R.id.item_author);
            typeView = itemView.findViewById(R.id.item_type);
            avatarView = itemView.findViewById(R.id.item_avater);
            startView = itemView.findViewById(R.id.item_start);
        }

        /**
         * A static accessor that takes the holder explicitly. The adapter calls it through an
         * instance, which Java resolves to this same static method.
         */
        public static TextView getTitleView(BookDetailItemHolder holder) {
            return holder.titleView;
        }
    }

}
