/*
 * Shows one entry from a shared list of pushed novels: a chapter's text, the book title, the push
 * title and a preview of the next entry's push title. Each showNext call displays novels[index]
 * and moves index on. Two instances share one list and each skips the other's entries, so every
 * reshow advances a page by two. The owner supplies the list and the scroll-edge listener before
 * the view exists, and a tap on the next button opens the detail page for the shown entry's book.
 */
package app.novel.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.novel.NovelPushData;

import app.support.text.util.StringUtil;
import app.ui.PageRegistry;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.ContinueSlideScrollView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

import ui.page.PageFragment;

public class NovelPushChildFragment extends PageFragment {


    public NovelPushChildFragment() {
        super(R.layout.novel_push_child);
    }

    private TextView contentText, sourceText, bigTitle, pushTitle, nextPushTitle;
    private ImageView floatNextImage;
    private ContinueSlideScrollView scrollView;
    private ArrayList<NovelPushData> novels = new ArrayList<>();
    private NovelPushData currentNovel;
    /**
     * The list position that the next showNext displays. The owner sets it directly;
     * NovelPushFragment starts the second page at 1.
     */
    int index;
    private ContinueSlideScrollView.onContinueSlide listener;
    private ContinueSlideScrollView.onContinueSlideFloat floatListener;
    private boolean viewCreate = false;

    /**
     * Example: with index 0 it shows entry 0, moves to 1 and previews entry 1's push title, which
     * is the entry the other page shows next. At or past the end of the list nothing changes.
     */
    private void showNext() {
        if (index < novels.size()) {
            if (novels != null) {
                currentNovel = novels.get(index);
                contentText.setText(currentNovel.getOneChapterContent());
                sourceText.setText(StringUtil.builder("《").append(currentNovel.getTitle()).append("》").toString());
                bigTitle.setText(currentNovel.getOneChapterTitle());
                pushTitle.setText(currentNovel.getPushTitle());
                index++;
                if (index < novels.size()) {
                    if (novels.get(index) != null) {
                        nextPushTitle.setText(novels.get(index).getPushTitle());
                    }
                }
            }
        }
    }

    /**
     * The listener reaches the scroll view only in onViewCreated, so it must be set before the
     * view is created.
     */
    public void setSlideListener(ContinueSlideScrollView.onContinueSlide listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list object itself, so entries the owner later adds or replaces are seen
     * here.
     */
    public void setNovels(ArrayList<NovelPushData> novels) {
        this.novels = novels;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewCreate && !hidden) {

            if (novels != null) {
                // Scrolling back to the top makes the new entry start at its beginning; index then
                // steps by two, as in onViewCreated.
                scrollView.scrollTo(0, 0);
                if (index < novels.size()) {
                    showNext();
                    index++;
                }
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreate = true;
        LinearLayout llTitle = view.findViewById(R.id.ll_title);
        TextView title = view.findViewById(R.id.title);
        ImageView backBtn = view.findViewById(R.id.back_btn);
        scrollView = view.findViewById(R.id.sc);
        scrollView.setonContinueSlideListener(listener);
        scrollView.setonContinueSlideFloatListener(floatListener);
        contentText = (TextView) view.findViewById(R.id.chapterContent);
        sourceText = view.findViewById(R.id.source);
        bigTitle = view.findViewById(R.id.BigchapterTitle);
        pushTitle = view.findViewById(R.id.pushTitle);
        nextPushTitle = view.findViewById(R.id.nextPushTitle);
        floatNextImage = view.findViewById(R.id.floatNext);

        llTitle.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        backBtn.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        title.setText(getText(R.string.text_funReader));
        // The first entry is shown when the view is built and, as on a reshow, index steps two,
        // so the two pages interleave. currentNovel stays null until showNext has displayed an
        // entry.
        showNext();
        index++;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().handleBack();
            }
        });

        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys "bookid" and "source" are the ones NovelDetailFragment.getBundle reads,
                // so that page opens this book at chapter 1.
                bundle.putString("bookid", currentNovel.getBookId());
                bundle.putString("source", currentNovel.getWebName());
                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_NOVEL_DETAIL, bundle);
            }
        });

        floatNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares constant states with the next-page icon to tell which of the two icons
                // is showing, then swaps it and advances this page the way a reshow does.
                if (floatNextImage.getDrawable().getConstantState()
                        .equals(getResources().getDrawable(R.mipmap.icon_next_page).getConstantState())) {
                    floatNextImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_next_one));
                } else {
                    floatNextImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_next_page));
                }
                onHiddenChanged(false);

            }
        });
        // Replaces the float listener passed in above; a continued slide sets the icon back to the
        // next-page one.
        scrollView.setonContinueSlideFloatListener(new ContinueSlideScrollView.onContinueSlideFloat() {
            @Override
            public void onContinueSlide() {
                floatNextImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_next_page));
            }
        });

    }
}
