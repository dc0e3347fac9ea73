/*
 * Paged list of pushed novel entries for a gender. load(sex) picks a source value from the gender,
 * requests the next page of 10 from NovelRepository and appends the reply to items. Only the newly
 * returned batch is passed to the view. The loading and noMore flags keep one request in flight
 * and stop requests after the end is reported. A click opens the novel detail page with the
 * entry's book id and site name.
 */
package com.syritra.libfunreader.vp.novel;

import android.os.Bundle;
import android.util.Log;

import app.novel.NovelPushData;
import app.data.repository.NovelRepository;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

public class NovelPushContract {
    private static final String TAG = "NovelPushContract";

    public interface Presenter extends BasePresenter {
        void onBindAtPosition(int position, ItemView view);
        void onClickAtPosition(int position);
        void load(String sex);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updateNovelList(ArrayList<NovelPushData> pushDatas);
        void showLoading(boolean is_loading);
    }

    public interface ItemView extends BaseView<NovelListContract.Presenter> {
        void updateItemData(String feature, String desc, String title, String tag, String logo);
    }

    public static class NovelPushPresenter implements Presenter {
        private final MvpView view;
        public NovelPushPresenter(MvpView mvpView) {
            this.view = mvpView;
        }

        @Override
        public void start() {

        }

        @Override
        public void onClickAtPosition(int position) {
            NovelPushData data = items.get(position);
            if (data == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("bookid", data.getBookId());
            bundle.putString("source", data.getWebName());

            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_NOVEL_DETAIL, bundle);
        }

        @Override
        public void onBindAtPosition(int position, ItemView view) {
            if (position >= 0 && position < items.size()) {
                NovelPushData data = items.get(position);

            }
        }

        /**
         * page is the next page to request, starting at 1 and incremented on each successful
         * reply; items keeps every entry loaded so far, and positions index into it.
         */
        public boolean loading = false;
        public int page = 1;
        public boolean noMore = false;
        public final ArrayList<NovelPushData> items = new ArrayList<>();
        @Override
        public void load(String sex) {
            Log.w(TAG, "load  " + loading + " " + noMore + " " + this);
            // A call while a request is in flight, or after the end was reported, is dropped, not
            // queued.
            if (loading || noMore) {
                return;
            }
            setLoading(true);
            // The source depends only on whether the gender string ends with SEX_MAN: a match
            // selects the first constant, and any other value, including SEX_WOMAN, selects the
            // second.
            String source = sex.endsWith(NovelMainContract.Sex.SEX_MAN) ? "14339206905604306" : "343";
            NovelRepository.getInstance().getPushList(source, sex, page, "10", new NetRepository.ILoadDataListCallback<NovelPushData>() {
                @Override
                public void onLoad(ArrayList<NovelPushData> data) {
                    page++;
                    int oldSize = items.size();
                    items.addAll(data);
                    Log.w(TAG, "updateList  " + oldSize + " " + items.size());
                    // The view receives only this page's entries, not the whole items list, even
                    // though items holds them all.
                    view.updateNovelList(data);
                    setLoading(false);
                }

                @Override
                public void onNoNewData() {
                    // Nothing here clears noMore, so later load() calls return early.
                    noMore = true;
                    setLoading(false);
                }
            });
        }

        public void setLoading(boolean is_loading) {
            this.loading = is_loading;
            this.view.showLoading(is_loading);
        }
    }
}
