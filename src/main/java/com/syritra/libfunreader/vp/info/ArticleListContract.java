/*
 * Pages article lists for one information type and subtype and routes clicks to a web detail page.
 * The presenter asks InformationRepository for one page after another. It appends each batch to
 * articles, appends the batch's URLs to articleUrls, and reports the new index range to the
 * MvpView. loading and noMoreData keep requests from overlapping or going past the end. For the
 * two types that isSpecialType names, only a first page is fetched and no loading indicator is
 * shown. init must run before the first load.
 */
package com.syritra.libfunreader.vp.info;

import android.util.Log;

import reader.feed.ArticleData;
import app.data.repository.InformationRepository;
import app.data.repository.InformationRepository.InfoConstants;
import app.ui.DetailInfo;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

public class ArticleListContract {

    public interface RowView {
        void setTitle(String text);
        void setSource(String text);
        void setDurationAndPlayCount(long duration, String count);
        void setSmallImageUrlList(ArrayList<String> url);
        void setImageUrl(String url);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updateInformationList(int start, int end);
        void showLoading(boolean loading);
    }

    public interface Presenter extends BasePresenter {
        void init(int type, String subType);
        int getDisplayType(int pos);

        void load();
        void onBindAtPosition(int position, RowView view);
        void onClickAtPosition(int position);
    }

    /**
     * Pages through articles for one type and subtype. articleUrls holds each loaded article's URL
     * at the same index, and the whole list goes to the detail page on click.
     */
    public static class ArticleListPresenter implements Presenter {

        private static final String TAG = "ArticleListPresenter";

        public final ArrayList<ArticleData> articles = new ArrayList<>();
        public final ArrayList<String> articleUrls = new ArrayList<>();

        /**
         * Stays at -1 until init sets the type to request.
         */
        public int informationType = -1;
        public String infoSubType = "";
        public MvpView view = null;

        public boolean loading = false;
        public int page = 1;
        public final int pageSize = 10;
        public boolean noMoreData = false;

        public ArticleListPresenter(MvpView view) {
            this.view = view;
        }

        @Override
        public void start() {
            // Skips the request when articles are already held, so restarting the view does not
            // add a page; load itself still fetches further pages.
            if (articles.isEmpty())
                load();
        }

        @Override
        public void init(int type, String subType) {
            this.informationType = type;
            this.infoSubType = subType;
        }

        /**
         * True for the two types whose list is loaded only once. load and updateLoading both
         * branch on it.
         */
        public boolean isSpecialType() {
            return informationType == InfoConstants.INFO_TYPE_HUA_TI ||
                    informationType == InfoConstants.INFO_TYPE_RE_DIAN;
        }

        @Override
        public void load() {
            Log.w(TAG, "load " + informationType + " " + loading + " " + noMoreData + " " + this);

            if (loading || noMoreData) return;

            // For those types a non-empty list means the single page is already in, so further
            // load calls ask for nothing.
            if (isSpecialType()) {
               if (articles.isEmpty() == false)
                   return;
            }

            updateLoading(true);

            InformationRepository.getInstance().getArticleList(informationType, infoSubType,
                    page, pageSize,
                    new NetRepository.ILoadDataListCallback<ArticleData>() {
                        @Override
                        public void onLoad(ArrayList<ArticleData> list) {
                            // page advances on any reply, even an empty list, so the next request
                            // always uses the following page number.
                            page ++;
                            int start = articles.size();
                            articles.addAll(list);

                            // This keeps articleUrls parallel to articles. Both grow by list.size()
                            // here.
                            for (int i=0; i<list.size(); i++)
                                articleUrls.add(list.get(i).getUrl());

                            int end = articles.size();
                            Log.w(TAG, "updateInformationList " + informationType + " " + start + " " + end);
                            view.updateInformationList(start, end);

                            updateLoading(false);
                        }

                        @Override
                        public void onNoNewData() {
                            // From here load returns at once, because nothing in this class clears
                            // the flag.
                            noMoreData = true;
                            updateLoading(false);
                        }
                    });
        }

        public void updateLoading(boolean load) {
            this.loading = load;
            // special types show no loading indicator
            if (isSpecialType() == false)
                view.showLoading(load);
        }


        @Override
        public void onBindAtPosition(int position, RowView view) {
            if (position >= 0 && position < articles.size()) {
                ArticleData article = articles.get(position);

                view.setTitle(article.getTitle());

                // The display type picks the fields. Video rows get duration and play count in
                // place of the source, and small-image rows get the image list in place of one
                // image URL.
                int type = getDisplayType(position);
                if (type == ArticleData.DISPLAY_TYPE_VIDEO)
                    view.setDurationAndPlayCount(article.getDuration(), article.getPlayCounts());
                else
                    view.setSource(article.getSource());

                if (type == ArticleData.DISPLAY_TYPE_SMALL_IMAGE)
                    view.setSmallImageUrlList(article.getSmallImages());
                else
                    view.setImageUrl(article.getImgUrl());
            }
        }

        @Override
        public void onClickAtPosition(int position) {
            // DetailInfo gets the current articleUrls, so the detail page sees every article loaded
            // so far.
            ArticleData article = articles.get(position);
            if (article == null) {
                Log.w(TAG, "no article for " + position + " " + informationType + " " + infoSubType + " ");
                return;
            }

            DetailInfo dInfo = new DetailInfo(informationType, infoSubType, article.getUrl(), article.getId(), articleUrls);

            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_DETAIL_WEB_VIEW, dInfo.toBundle());
        }

        /**
         * Positions out of range and null entries fall back to the large-image layout. For
         * example, position 5 with 3 articles held returns DISPLAY_TYPE_LARGE_IMAGE.
         */
        @Override
        public int getDisplayType(int position) {
            if (position >= 0 && position < articles.size()) {
                ArticleData article = articles.get(position);
                if (article != null)
                    return article.getDisplayType();
            }
            return ArticleData.DISPLAY_TYPE_LARGE_IMAGE;
        }
    }

}
