/*
 * Extends the article list presenter for an article's detail screen. Along with the article body,
 * it pages a related list keyed by the article id. init resets the paging state and empties both
 * lists and the view, so it must run for each new article and before load. The first load after
 * init also requests the article detail once and passes its content to updateDetail. Every load
 * fetches the next related page through getRemodList, and special types load nothing here.
 */
package com.syritra.libfunreader.vp.info;

import android.util.Log;

import reader.feed.ArticleData;
import app.data.repository.InformationRepository;

import com.syritra.zminifwk.data.repository.NetRepository;

import java.util.ArrayList;

public class DetailArticleListContract {

    public interface MvpView extends ArticleListContract.MvpView {
        void updateDetail(String detail);
        void clearInformationList();
    }

    public interface Presenter extends ArticleListContract.Presenter {
        void init(String id, int type, String subType);
    }

    public static class DetailArticleListPresenter extends ArticleListContract.ArticleListPresenter implements Presenter {
        private static final String TAG = "DetailArticleList";
        /**
         * The same object as the inherited view, kept under the detail view type so that
         * updateDetail and clearInformationList can be called.
         */
        private final MvpView detailView;
        private boolean detailLoaded = false;
        /**
         * Set by init and sent with both the detail request and each related-list request.
         */
        private String articleId = null;

        public DetailArticleListPresenter(MvpView view) {
            super(view);
            this.detailView = view;
            this.view = view;
        }

        @Override
        public void init(String id, int type, String subType) {
            super.init(type, subType);
            this.articleId = id;
            detailLoaded = false;
            // Resetting noMoreData and page lets a reused presenter page from the start for the
            // new id.
            noMoreData = false;
            page = 1;
            // The list belongs to the earlier article, so it starts empty for this one.
            articles.clear();
            articleUrls.clear();
            detailView.clearInformationList();
        }

        @Override
        public void load() {
            Log.w(TAG, "load " + informationType + " " + loading + " " + noMoreData + " " + this);

            if (loading || noMoreData) return;

            // Unlike the parent, this presenter loads nothing at all for special types, not even a
            // first page.
            if (isSpecialType()) return;

            if (detailLoaded == false) {
                // Set before the request goes out, so a second load while it is pending does not
                // ask again. A detail reply with no data is not asked for again until init runs.
                detailLoaded = true;
                InformationRepository.getInstance().getArticleDetail(articleId, new NetRepository.ILoadDataCallback<ArticleData>() {
                    @Override
                    public void onLoad(ArticleData data) {
                        detailView.updateDetail(data.getContent());
                    }

                    @Override
                    public void onNoNewData() {

                    }
                });
            }

            updateLoading(true);

            InformationRepository.getInstance().getRemodList(articleId,
                    page, pageSize,
                    new NetRepository.ILoadDataListCallback<ArticleData>() {
                        @Override
                        public void onLoad(ArrayList<ArticleData> list) {
                            updateLoading(false);
                            // page advances only for a non-empty batch. An empty list leaves page
                            // at, say, 3, so the next load asks for page 3 again.
                            page += list.isEmpty() ? 0 : 1;

                            int start = articles.size();
                            articles.addAll(list);
                            // articleUrls stays parallel to articles, as in the parent.
                            for (int i = 0; i < list.size(); i++)
                                articleUrls.add(list.get(i).getUrl());
                            int end = articles.size();
                            Log.w(TAG, "updateInformationList " + articleId + " " + start + " " + end);
                            // The range goes to the detail view, which is the same object as view,
                            // so the parent's list callback is not involved.
                            detailView.updateInformationList(start, end);

                        }

                        @Override
                        public void onNoNewData() {
                            Log.w(TAG, "onNoNewData");
                            noMoreData = true;
                            updateLoading(false);
                        }
                    });
        }
    }

}
