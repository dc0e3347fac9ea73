/*
 * Paged keyword search over novels. load(keyword) requests the next page of 10 results from
 * NovelRepository, appends them to items and tells the view the old and new sizes. The loading and
 * noMore flags gate further calls. A click opens the in-app detail page when the result has no
 * push URL. Otherwise it starts an intent carrying that URL through the given Context.
 */
package com.syritra.libfunreader.vp.novel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.common.AppUtils;
import app.novel.NovelInfo;
import app.data.repository.NovelRepository;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

public class NovelSearchContract {
    private static final String TAG = "NovelSearchContract";

    public interface Presenter extends BasePresenter {
        void onBindAtPosition(int position, ItemView view);
        void onClickAtPosition(Context context, int position);
        void load(String keyword);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updateNovelList(int oldSize, int newSize);
        void showLoading(boolean is_loading);
    }

    public interface ItemView extends BaseView<NovelListContract.Presenter> {
        void updateItemData(String feature, String desc, String title, String tag, String logo);
    }

    public static class NovelSearchPresenter implements Presenter {
        private final MvpView view;
        public NovelSearchPresenter(MvpView mvpView) {
            this.view = mvpView;
        }

        @Override
        public void start() {

        }

        @Override
        public void onClickAtPosition(Context context, int position) {
            NovelInfo info = items.get(position);
            if (info == null) {
                return;
            }
            // With an empty push URL the book opens in the app by book id and source; a non-empty
            // one is parsed as a URI and handed to whatever activity resolves it.
            if (info.getPushUrl().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", info.getBookId());
                bundle.putString("source", info.getWebName());

                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_NOVEL_DETAIL, bundle);
            } else {
                Intent i = new Intent();
                Uri uri = Uri.parse(info.getPushUrl());
                i.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
                // Activity, such as the application context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

        @Override
        public void onBindAtPosition(int position, ItemView view) {
            // Out-of-range positions bind nothing; the detail text joins author, category and the
            // word count formatted by AppUtils.formatBigNum.
            if (position >= 0 && position < items.size()) {
                NovelInfo novel = items.get(position);
                view.updateItemData(
                        novel.getTitle(),
                        novel.getAuthor() + "·" + novel.getCategory() + "·" + AppUtils.formatBigNum(novel.getWordCount()) + "字",
                        novel.getWebName(),
                        novel.getSummary(),
                        novel.getCover()
                );
            }
        }

        public boolean loading = false;
        /**
         * Paging state is shared across keywords: load() never resets page, noMore or items, so
         * each call continues the same sequence whatever keyword it passes.
         */
        public int page = 1;
        public boolean noMore = false;
        public final ArrayList<NovelInfo> items = new ArrayList<>();
        @Override
        public void load(String keyword) {
            Log.w(TAG, "load  " + loading + " " + noMore + " " + this);
            // A call during an in-flight request, or after noMore is set, is dropped, not queued.
            if (loading || noMore) {
                return;
            }
            setLoading(true);
            NovelRepository.getInstance().searchBooks(keyword, page, "10", new NetRepository.ILoadDataListCallback<NovelInfo>() {
                @Override
                public void onLoad(ArrayList<NovelInfo> data) {
                    // Example: after one full page items holds 10 and page is 2; a next reply of
                    // 10 moves page to 3 and reports oldSize 10, newSize 20.
                    page++;
                    int oldSize = items.size();
                    items.addAll(data);
                    int newSize = items.size();
                    Log.w(TAG, "updateList  " + oldSize + " " + newSize);
                    view.updateNovelList(oldSize, newSize);
                    setLoading(false);
                }

                @Override
                public void onNoNewData() {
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
