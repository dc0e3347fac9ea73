/*
 * Builds a promotion list from two sources fetched through getDataokeList, INFO_SOURCE_TM and
 * INFO_SOURCE_JD, and opens a web detail page on click. Each loadMore sends both requests at once,
 * each with a page size of 10. Items from the TM reply wait in pendingItems. When a non-empty JD
 * page arrives, it is added to the pending items, the whole set goes through AppUtils.randomList,
 * and the result is appended to items, after which the view gets the new index range. Each source
 * keeps its own page counter, which advances only when that source returns items.
 */
package com.syritra.libfunreader.vp.info;

import android.util.Log;

import reader.feed.PromotionData;
import app.data.repository.InformationRepository;
import app.data.repository.InformationRepository.InfoConstants;
import app.common.AppUtils;
import app.ui.DetailInfo;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

public class QingBaoListContract {

    public interface RowView extends BaseView<Presenter> {
        void setTitle(String title);
        void setCreateTime(String createTime);
        void setCoverImageUrl(String coverImageUrl);
        void setPromotion(String title, String type);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updateQingBaoList(int start, int end);
        void showLoading(boolean show);
    }

    public interface Presenter extends BasePresenter {
        void loadMore();
        void onBindAtPosition(int position, RowView view);
        void onClickAtPosition(int position);
    }

    public static class QingBaoListPresenter implements Presenter {
        private static final String TAG = "QingBaoPresenter";

        /**
         * Items shown so far, in display order. Row positions index into this list.
         */
        public final ArrayList<PromotionData> items = new ArrayList<>();
        public final String sourceType;
        public final MvpView view;

        public int jdPage = 1;
        public int tmallPage = 1;
        /**
         * Items fetched but not yet shown. The JD callback empties it after moving its contents to
         * items.
         */
        public ArrayList<PromotionData> pendingItems = new ArrayList<>();

        public QingBaoListPresenter(MvpView view, String type) {
            this.sourceType = type;
            this.view = view;
        }

        @Override
        public void start() {
            loadMore();
        }

        @Override
        public void loadMore() {
            // Each of the two requests turns the indicator on and each reply turns it off,
            // whichever reply arrives first.
            view.showLoading(true);
            // Items not shown yet (a "tmall" page that came after or without a "jd" page) stay
            // pending for the next "jd" page.
            InformationRepository.getInstance().getDataokeList(InfoConstants.INFO_SOURCE_TM,
                    tmallPage, 10,
                    new NetRepository.ILoadDataListCallback<PromotionData>() {
                        @Override
                        public void onLoad(ArrayList<PromotionData> list) {
                            if (list != null && list.isEmpty() == false) {
                                // Advances only for a non-empty page, so a null or empty list
                                // keeps tmallPage and the same page is asked for next time.
                                tmallPage ++;
                                pendingItems.addAll(list);
                            }
                            view.showLoading(false);
                        }

                        @Override
                        public void onNoNewData() {
                            view.showLoading(false);
                        }
                    });

            view.showLoading(true);
            InformationRepository.getInstance().getDataokeList(InfoConstants.INFO_SOURCE_JD,
                    jdPage, 10,
                    new NetRepository.ILoadDataListCallback<PromotionData>() {
                @Override
                public void onLoad(ArrayList<PromotionData> list) {
                    if (list != null && list.isEmpty() == false) {
                        jdPage ++;
                        pendingItems.addAll(list);

                        if (pendingItems != null) {
                            // pendingItems is replaced by randomList's result before the merge.
                            // With 10 pending TM items and 10 JD items, items grows by the size of
                            // that result.
                            pendingItems = AppUtils.randomList(pendingItems);
                            int start = items.size();
                            items.addAll(pendingItems);
                            // Clearing after the copy keeps the items just shown from being added
                            // again with the next JD page.
                            pendingItems.clear();
                            // start is the old size, so with 20 items held and 20 added the view
                            // gets 20 and 40.
                            view.updateQingBaoList(start, items.size());
                        }
                    }
                    view.showLoading(false);
                }

                @Override
                public void onNoNewData() {
                    view.showLoading(false);
                }
            });
        }

        @Override
        public void onBindAtPosition(int position, RowView view) {
            if (position >= 0 && position < items.size()) {
                PromotionData item = items.get(position);
                view.setTitle(item.getTitle());
                view.setPromotion(item.getPromotionTitle(), item.getSourceType());
                view.setCreateTime(item.getCreateAt());
                view.setCoverImageUrl(item.getCoverImageUrl());
            }
        }

        @Override
        public void onClickAtPosition(int position) {
            // Out-of-range positions are ignored, so a click on a stale row opens nothing.
            if (position >= 0 && position < items.size()) {
                PromotionData item = items.get(position);
                Log.w(TAG, "onClickAtPosition " + position + " " + item);

                // The item's own source type fills the subtype slot and its promotion URL the URL
                // slot, with no URL list passed.
                DetailInfo dInfo = new DetailInfo(InfoConstants.INFO_TYPE_QING_BAO, item.getSourceType(),
                        item.getPromotionUrl(), item.getId(), null);
                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_DETAIL_WEB_VIEW, dInfo.toBundle());
            }
        }
    }

}
