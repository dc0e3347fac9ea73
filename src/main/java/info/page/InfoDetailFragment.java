/*
 * Shows a detail page whose header row is a WebView of the detail content and whose other rows are
 * an article list. onViewCreated builds the WebView controller and the list, adds the list to the
 * root layout and calls onPageShown. onPageShown reads the page's bundle into a DetailInfo, lets
 * the list create its presenter on the first show, scrolls to the top and asks the presenter to
 * init and load. The presenter reports back through the view built in initList: list changes go to
 * the adapter and detail HTML goes into the shared WebView. Back first walks WebView history, then
 * blanks the page.
 */
package info.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

import app.galvozo.support.ViewUtil;
import app.ui.ContentWebViewController;
import app.ui.DetailInfo;
import app.ui.SubDetailPage;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.ArticleList;
import com.syritra.libfunreader.vp.info.ArticleListContract;
import com.syritra.libfunreader.vp.info.DetailArticleListContract;

public class InfoDetailFragment extends SubDetailPage {

    /**
     * Holds the WebView that the adapter's header row shows and that updateDetail fills; it is
     * null until onViewCreated runs.
     */
    private ContentWebViewController webWrapper = null;
    private DetailListView listView = null;
    /**
     * Set by initList on the first show; while it is null, onPageShown builds a new list
     * presenter.
     */
    public DetailArticleListContract.Presenter presenter = null;

    public InfoDetailFragment() {
        super(R.layout.page_infomation_detail_custom);
    }

    @Override
    public void onPageShown() {
        if (pageData != null) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.readFromBundle(pageData);
            if (listView != null) {
                if (presenter == null) {
                    listView.initList(ArticleList.STYLE_N, detailInfo.typeId, detailInfo.subTypeId);
                }
            }
            if (listView != null) {
                // Each show starts at the header, so new detail content is seen from the top.
                listView.scrollToPosition(0);
            }
            if (presenter != null) {
                // Unlike the init run by setPresenter, this one also passes the detail id.
                presenter.init(detailInfo.detailId, detailInfo.typeId, detailInfo.subTypeId);
                presenter.load();
            }
        }
        super.onPageShown();
    }

    public class DetailListView extends ArticleList {

        public DetailListView(@NonNull @NotNull Context context) {
            super(context);
        }

        @Override
        public void initList(int style, int informationType, String infoSubType) {
            // The style argument is not passed on; the detail list always uses STYLE_N.
            ensureAdapter(STYLE_N);
            DetailArticleListContract.MvpView view = new DetailArticleListContract.MvpView() {
                @Override
                public void setPresenter(ArticleListContract.Presenter presenter) {
                    // Gives the new presenter only the list's type ids; onPageShown adds the
                    // detail id later.
                    presenter.init(informationType, infoSubType);
                }

                @Override
                public void clearInformationList() {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void updateInformationList(int oldSize, int newSize) {
                    // Only the range from oldSize to newSize is inserted, so rows already shown
                    // stay bound.
                    insertItems(oldSize, newSize);
                }

                @Override
                public void showLoading(boolean isLoading) {
                    setLoading(isLoading);
                }

                @Override
                public void updateDetail(String content) {
                    // History is cleared once this load has finished, so the back handling cannot
                    // step back into earlier detail content.
                    webWrapper.getWebView().loadData(content, null, null);
                    webWrapper.clearHistoryOnFinish = true;
                }
            };
            DetailArticleListContract.DetailArticleListPresenter listPresenter = new DetailArticleListContract.DetailArticleListPresenter(view);
            InfoDetailFragment.this.presenter = listPresenter;
            presenter = listPresenter;
            view.setPresenter(listPresenter);
        }

        @Override
        public void ensureAdapter(int style) {
            (adapter = new ArticleAdapter(style) {
                // The header row shows the shared detail WebView.
                private static final int HEADER_VIEW_TYPE = 20;

                @Override
                public int getHeaderViewType() {
                    return HEADER_VIEW_TYPE;
                }

                @Override
                public View createItemView(@NonNull @NotNull ViewGroup parent, int viewType) {
                    if (viewType == HEADER_VIEW_TYPE) {
                        // A view can have only one parent, so the WebView is detached from any
                        // earlier parent before it is returned as the header; adding it while
                        // still attached would throw.
                        return ViewUtil.removeFromParent(webWrapper.getWebView());
                    }
                    return super.createItemView(parent, viewType);
                }
            }).addHeader();
            setAdapter(adapter);
        }
    }

    @Override
    public boolean onBackPressed() {
        // WebView history is used first; only when it is empty is the content blanked and back
        // passed to the superclass.
        if (webWrapper != null && webWrapper.getWebView().canGoBack()) {
            webWrapper.getWebView().goBack();
            return true;
        }
        if (webWrapper != null) {
            webWrapper.loadBlank();
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh WebView is built for each view, so the WebView of an earlier view is not reused.
        webWrapper = new ContentWebViewController(new WebView(view.getContext()));
        listView = new DetailListView(view.getContext());
        ViewGroup container = view.findViewById(R.id.root);
        // MATCH_PARENT in both directions.
        container.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new view needs its own list set up, so the presenter of an earlier view is dropped.
        presenter = null;
        // Runs the first show at once, so the list and presenter exist as soon as the view does.
        onPageShown();
    }
}
