/*
 * Loads a list of pushed novels for the sex value from the page data and shows it through two
 * NovelPushChildFragment pages that take turns. Both pages share the novels list. A slide past the
 * top or bottom edge of one page's scroll view shows the other page and hides the current one with
 * matching animations. The first response adds the first page to the fm container; later
 * responses, which come from a reshow, refill the list and restart the visible page.
 */
package app.novel.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;

import app.novel.NovelPushData;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.ContinueSlideScrollView;
import com.syritra.libfunreader.vp.novel.NovelPushContract;

import java.util.ArrayList;

import ui.page.PageFragment;

public class NovelPushFragment extends PageFragment {

    public NovelPushFragment() {
        super(R.layout.novel_push);
    }

    private NovelPushContract.Presenter presenter;
    private NovelPushContract.MvpView mvpView;
    private ArrayList<NovelPushData> novels = new ArrayList<>();

    private NovelPushChildFragment firstPage;

    private NovelPushChildFragment secondPage;

    private boolean viewCreate;
    private String sex;

    /**
     * Registers a listener on fir that swaps to sec: a top-edge slide uses the four top animations
     * and a bottom-edge slide uses the four bottom ones. It is called for both pages, so either
     * page can hand over to the other.
     */
    private void setContinueSlide(final NovelPushChildFragment fir, final NovelPushChildFragment sec, final int topShowIn, final int topShowOut, final int topHideIn, final int topHideOut,
                                  final int bottomShowIn, final int bottomShowOut, final int bottomHideIn, final int bottomHideOut) {
        fir.setSlideListener(new ContinueSlideScrollView.onContinueSlide() {
            @Override
            public void onContinueSlideTop() {
                switchAnimate(sec, fir, topShowIn, topShowOut, topHideIn, topHideOut);
            }

            @Override
            public void onContinueSlideBottom() {

                switchAnimate(sec, fir, bottomShowIn, bottomShowOut, bottomHideIn, bottomHideOut);
            }
        });
    }

    // Shows the first fragment (adding it on first use) and hides the second one.
    private void switchAnimate(NovelPushChildFragment showPage, NovelPushChildFragment hidePage, int showInAnim, int showOutAnim, int hideInAnim, int hideOutAnim) {
        if (showPage.isAdded()){
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(showInAnim, showOutAnim).show(showPage).commit();
        }else {
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(showInAnim, showOutAnim).add(R.id.fm, showPage).commit();
        }
        // The hide is a separate transaction with its own animations, committed after the show or
        // add.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(hideInAnim, hideOutAnim).hide(hidePage).commit();

    }

    /**
     * Without page data, sex keeps its previous value.
     */
    private void getBundle() {
        Bundle bundle = getPageData();
        if (bundle != null) {
            sex = bundle.getString("sex");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A reshow reloads the list, and that response takes the refill branch of updateNovelList.
        if (viewCreate && !hidden) {
            getBundle();
            if (presenter != null) {
                presenter.load(sex);
                mvpView.setPresenter(presenter);
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreate = true;
        getBundle();
        firstPage = new NovelPushChildFragment();
        secondPage = new NovelPushChildFragment();
        // The first page shows the even entries, the second one the odd ones.
        secondPage.index = 1;

        mvpView = new NovelPushContract.MvpView() {
            @Override
            public void showLoading(boolean isLoading) {

            }

            @Override
            public void setPresenter(NovelPushContract.Presenter presenter) {

            }

            @Override
            public void updateNovelList(ArrayList<NovelPushData> arrayList) {
                // The response that arrives while novels is empty adds firstPage. Both children
                // receive the same list object, so they read the same entries. A later list (the
                // reload of a reshow) replaces the entries, and the shown page starts over with
                // them.
                if (novels.size() == 0) {
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fm, firstPage).commit();
                    novels.addAll(arrayList);
                    firstPage.setNovels(novels);
                    secondPage.setNovels(novels);
                } else {
                    novels.clear();
                    novels.addAll(arrayList);
                    // Example: if firstPage is hidden, secondPage is the shown page. It gets index
                    // 0, shows entry 0 and ends at index 2, while firstPage takes the odd entries
                    // from 1.
                    NovelPushChildFragment shown = firstPage.isHidden() ? secondPage : firstPage;
                    NovelPushChildFragment other = shown == firstPage ? secondPage : firstPage;
                    shown.index = 0;
                    other.index = 1;
                    shown.onHiddenChanged(false);
                }
            }
        };
        // The presenter is created once per view: onDestroyView drops it and the entries.
        if (presenter == null) {
            presenter = new NovelPushContract.NovelPushPresenter(mvpView);
        }
        if (presenter != null) {
            presenter.load(sex);
            mvpView.setPresenter(presenter);
        }

        // Both pages use the same animations: a top slide shows with slide_above and hides with
        // slide_below, and a bottom slide does the reverse.
        setContinueSlide(firstPage, secondPage, R.anim.slide_above_in, R.anim.slide_above_out,
                R.anim.slide_below_in, R.anim.slide_below_out,
                R.anim.slide_below_in, R.anim.slide_below_out,
                R.anim.slide_above_in, R.anim.slide_above_out);

        setContinueSlide(secondPage, firstPage, R.anim.slide_above_in, R.anim.slide_above_out,
                R.anim.slide_below_in, R.anim.slide_below_out,
                R.anim.slide_below_in, R.anim.slide_below_out,
                R.anim.slide_above_in, R.anim.slide_above_out);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter = null;
        // Because novels is emptied here, the next view's first response takes the add branch
        // again, this time with that view's new child pages.
        novels.clear();
    }
}
