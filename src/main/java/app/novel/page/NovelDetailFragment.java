/*
 * Shows one chapter of a book and lets the reader move between chapters, change the color theme
 * and switch between two text sizes. onViewCreated reads the book id and source from the page
 * data, wires the views and asks the presenter for the chapter at index. The presenter's callback
 * fills the texts and records chapterCount, which bounds the next button. The next and last
 * handlers move index and load again, and a reshow also reloads. The flags black, isSmallSize and
 * isNext are shared state that setAllViewColor reads, so a theme change keeps the current
 * highlights.
 */
package app.novel.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.novel.NovelChapter;

import app.support.text.util.StringUtil;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.info.InformationContract;
import com.syritra.libfunreader.vp.novel.NovelChapterContract;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.jetbrains.annotations.NotNull;

import ui.page.PageFragment;

public class NovelDetailFragment extends PageFragment implements View.OnClickListener {

    private FrameLayout mTop, mBottom, mContent;
    private LinearLayout mBottomLl;

    /**
     * isSmallSize and isNext record which button of each pair is highlighted, so that
     * setAllViewColor can restore that highlight in a new theme's colors.
     */
    private boolean isSmallSize = true;
    private boolean isNext = true;
    /**
     * Set only by changeBottomTab; it makes setTextViewTextColor use white for the highlighted
     * button and picks the gray back icon.
     */
    private boolean black;
    private String bookId;
    /**
     * 1-based chapter number, sent to the presenter as a string; the next and last handlers keep
     * it between 1 and chapterCount.
     */
    private int index = 1;
    private String source;
    /**
     * Holds the chapter count from the latest chapter response; 0 means no response has arrived
     * yet.
     */
    private int chapterCount;

    private TextView contentText, smallButton, bigButton, orangeButton, chapterTitle, bigTitle, sourceText, pushTitle,
            bottomSourceText, bottomNextText,bottomLastText, lastButton, nextButton;

    private ImageView backImage;
    private NovelChapterContract.NovelChapterPresenter presenter;

    /**
     * Lets onHiddenChanged tell a real reshow apart from calls made before onViewCreated has run.
     */
    private boolean isViewCreate = false;

    public NovelDetailFragment() {
        super(R.layout.page_novel_detail);
    }

    /**
     * Offsets are fractions of the view's own size. A y of -1 is one full height above the view's
     * place and 1 is one full height below, so (0, -1, 0, 0) slides the top bar down into view.
     */
    private TranslateAnimation getAnimation(float fromX, float fromY, float toX, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    /**
     * If there is no page data, bookId, source and the chapter keep their previous values. Page
     * data opens its book at chapter 1.
     */
    private void getBundle() {
        Bundle bundle = getPageData();
        if (bundle != null) {
            index = 1;
            chapterCount = 0;
            bookId = bundle.getString("bookid");
            source = bundle.getString("source");
        }
    }

    /**
     * Must run before the first presenter response, because the callback writes into these
     * TextViews.
     */
    private void initView(@NotNull View view) {

        contentText = (TextView) view.findViewById(R.id.chapterContent);
        chapterTitle = view.findViewById(R.id.chapterTitle);
        sourceText = view.findViewById(R.id.source);
        bigTitle = view.findViewById(R.id.BigchapterTitle);
        pushTitle = view.findViewById(R.id.pushTitle);

        bottomSourceText = view.findViewById(R.id.bottom_source);
        bottomNextText = view.findViewById(R.id.bottom_next);
        bottomLastText = view.findViewById(R.id.bottom_last);

        mTop = (FrameLayout) view.findViewById(R.id.top_container);
        mBottom = (FrameLayout) view.findViewById(R.id.bottom_container);
        mContent = (FrameLayout) view.findViewById(R.id.container);

        lastButton = view.findViewById(R.id.last);
        nextButton = view.findViewById(R.id.next);
        backImage = view.findViewById(R.id.back);
        mBottomLl = view.findViewById(R.id.ll_bottom);

        // Each child of the bottom row gets this listener; changeBottomTab later casts these same
        // children to TextView, so the row must hold only TextViews.
        for (int i = 0; i < mBottomLl.getChildCount(); i++) {
            mBottomLl.getChildAt(i).setOnClickListener(this);
        }

        smallButton = view.findViewById(R.id.small);
        bigButton = view.findViewById(R.id.big);
        orangeButton = view.findViewById(R.id.orange);

        backImage.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bottomLastText.setOnClickListener(this);
        bottomNextText.setOnClickListener(this);
        smallButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        contentText.setOnClickListener(this);

        // The starting state matches the orange theme, small text and the "next" direction. The
        // orange backgrounds for the bottom buttons are set to agree with that.
        orangeButton.setSelected(true);
        nextButton.setSelected(true);
        smallButton.setSelected(true);
        setTextViewBackground(bottomLastText, R.drawable.novel_btn_size_orange_bg);
        setTextViewBackground(bottomNextText, R.drawable.novel_btn_size_orange_bg);

    }

    private void setFrameBackground(FrameLayout fm, int id) {
        fm.setBackground(getResources().getDrawable(id));
    }

    private void setTextViewBackground(TextView tv, int id) {
        tv.setBackground(getResources().getDrawable(id));
    }

    /**
     * Selects the child at position num and deselects the others. Position 3 (the black theme)
     * turns black on and any other matched position turns it off; a num with no matching child
     * leaves black unchanged.
     */
    private void changeBottomTab(int num) {
        for (int i = 0; i < mBottomLl.getChildCount(); i++) {
            TextView textView = (TextView) mBottomLl.getChildAt(i);
            if (num == i) {
                textView.setSelected(true);
                if (num == 3) {
                    black = true;
                } else {
                    black = false;
                }
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * tv is the highlighted button of a pair and tv2 the other. For example, with black true and
     * isSmallSize false, setAllViewColor passes (bigButton, smallButton), so the big button turns
     * white and the small one gets the unselected tab color.
     */
    private void setTextViewTextColor(TextView tv, TextView tv2) {
        if (black) {
            tv.setTextColor(getResources().getColor(R.color.white));
            tv2.setTextColor(getResources().getColor(R.color.info_tab_unselected));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv2.setTextColor(getResources().getColor(R.color.info_tab_unselected));
        }
    }

    private void setContainerColor(int color) {
        mContent.setBackgroundColor(getActivity().getResources().getColor(color));
    }


    /**
     * bottomBackground and topBackground go to the bars, buttonBg to the four size and direction
     * buttons, nextBg to the two bottom paging buttons, and bigTitleColor to the chapter title and
     * text. It reads black, so each theme branch must call changeBottomTab first.
     */
    private void setAllViewColor(int bottomBackground, int topBackground, int bigTitleColor, int buttonBg, int nextBg) {
        setFrameBackground(mBottom, bottomBackground);
        setFrameBackground(mTop, topBackground);
        setTextViewBackground(lastButton, buttonBg);
        setTextViewBackground(nextButton, buttonBg);
        setTextViewBackground(bottomLastText, nextBg);
        setTextViewBackground(bottomNextText, nextBg);
        setTextViewBackground(smallButton, buttonBg);
        setTextViewBackground(bigButton, buttonBg);
        setTextViewTextColor(bottomNextText, bottomLastText);
        chapterTitle.setTextColor(getResources().getColor(bigTitleColor));
        contentText.setTextColor(getResources().getColor(bigTitleColor));
        if (isSmallSize) {
            setTextViewTextColor(smallButton, bigButton);
        } else {
            setTextViewTextColor(bigButton, smallButton);
        }
        if (isNext) {
            setTextViewTextColor(nextButton, lastButton);
        } else {
            setTextViewTextColor(lastButton, nextButton);
        }
        if (black) {
            backImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_return_gray));
        } else {
            backImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_return_black));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            UiCenterV2.getInstance().handleBack();
        } else if (id == R.id.chapterContent) {
            // The two bars are toggled together: they appear only when both are gone, and any
            // other state hides both.
            if (mTop.getVisibility() == View.GONE && mBottom.getVisibility() == View.GONE) {
                mTop.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
                mTop.startAnimation(getAnimation(0f, -1f, 0f, -0f));
                mBottom.startAnimation(getAnimation(0f, 1f, 0f, -0f));
            } else {
                mTop.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mTop.startAnimation(getAnimation(0f, 0f, 0f, -1f));
                mBottom.startAnimation(getAnimation(0f, 0f, 0f, 1f));
            }
        } else if (id == R.id.next || id == R.id.bottom_next) {
            isNext = true;
            setTextViewTextColor(nextButton, lastButton);
            // chapterCount stays 0 until the first chapter response arrives. Before that, index 1
            // >= 0 holds and next does nothing, as on the last chapter. The direction highlight
            // above changes even when no load follows.
            if (index >= chapterCount) {
                return;
            } else {
                // With chapterCount 10, an index of 9 becomes 10 and chapter "10" is loaded; at 10
                // the check above returns first.
                index++;
            }
            if (presenter != null) {
                presenter.load(bookId, String.valueOf(index), source);
            }

        } else if (id == R.id.last || id == R.id.bottom_last) {
            isNext = false;
            setTextViewTextColor(lastButton, nextButton);
            // Chapter 1 is the lower bound, so on it this button only moves the highlight.
            if (index == 1) {
                return;
            } else {
                index--;
            }
            if (presenter != null) {
                presenter.load(bookId, String.valueOf(index), source);
            }

        } else if (id == R.id.white) {
            // Each theme selects its tab first, which updates black, and then recolors. The orange
            // branch uses the same bottom-button background that initView sets at start.
            changeBottomTab(0);
            setContainerColor(R.color.color_F6F6F6);
            setAllViewColor(R.drawable.novel_detail_sheet_white_bg, R.color.color_white,
                    R.color.black, R.drawable.novel_btn_size_white_bg, R.drawable.novel_btn_size_white_bg);
        } else if (id == R.id.orange) {
            changeBottomTab(1);
            setContainerColor(R.color.color_orange);
            setAllViewColor(R.drawable.novel_detail_sheet_white_bg, R.color.color_white,
                    R.color.black, R.drawable.novel_btn_size_white_bg, R.drawable.novel_btn_size_orange_bg);
        } else if (id == R.id.green) {
            changeBottomTab(2);
            setContainerColor(R.color.color_green);
            setAllViewColor(R.drawable.novel_detail_sheet_white_bg, R.color.color_white,
                    R.color.black, R.drawable.novel_btn_size_white_bg, R.drawable.novel_btn_size_green_bg);
        } else if (id == R.id.black) {
            // Only the black theme changes the bar backgrounds and uses the unselected tab color
            // for the chapter text.
            changeBottomTab(3);
            setContainerColor(R.color.color_74000000);
            setAllViewColor(R.drawable.novel_detail_sheet_black_bg, R.color.black,
                    R.color.info_tab_unselected, R.drawable.novel_btn_size_black_bg, R.drawable.novel_btn_size_black_bg);
        } else if (id == R.id.small) {
            setTextViewTextColor(smallButton, bigButton);
            // Small text has no extra line spacing, a 1.0 multiplier and 18 sp; isSmallSize keeps
            // this choice for later theme changes.
            contentText.setLineSpacing(0.0f, 1.0f);
            contentText.setTextSize(18);
            isSmallSize = true;
        } else if (id == R.id.big) {
            setTextViewTextColor(bigButton, smallButton);
            // Big text adds 2 pixels and a 1.3 multiplier to the line spacing and uses 20 sp.
            contentText.setLineSpacing(2.0f, 1.3f);
            contentText.setTextSize(20);
            isSmallSize = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isViewCreate blocks a reload before the views and presenter exist. New page data starts
        // at chapter 1 (getBundle); without it the current chapter is loaded again.
        if (!hidden && isViewCreate) {
            getBundle();
            if (presenter != null) {
                presenter.load(bookId, String.valueOf(index), source);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBundle();
        isViewCreate = true;
        initView(view);

        NovelChapterContract.MvpView mView = new NovelChapterContract.MvpView() {
            @Override
            public void setPresenter(InformationContract.Presenter presenter) {

            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void updapteDeteil(NovelChapter novelChapter) {

                // This count becomes the upper bound for the next button; until this callback
                // runs, next stays blocked.
                chapterCount = Integer.valueOf(novelChapter.getChapterCount());
                chapterTitle.setText(novelChapter.getChapterTitle());
                pushTitle.setText(novelChapter.getPushTitle());
                bigTitle.setText(novelChapter.getChapterTitle());
                contentText.setText(novelChapter.getChapterContent());
                // The book title is shown inside 《 》 brackets.
                sourceText.setText(StringUtil.builder("《").append(novelChapter.getTitle()).append("》").toString());
                // The source line is the text_source string with the site name formatted into it.
                bottomSourceText.setText(String.format(getResources().getString(R.string.text_source), novelChapter.getWebName()));

            }
        };
        presenter = new NovelChapterContract.NovelChapterPresenter(mView);
        if (presenter != null) {
            // The first load uses the index from getBundle, which is 1 when page data is present.
            presenter.load(bookId, String.valueOf(index), source);
        }
    }
}
