/*
 * Paged list of ranked novels for one gender, category, free flag and completion status. init()
 * stores the filters, and start() or later load() calls request the next page of 10 from
 * NovelRepository. Each page is appended to novels, and the view is told the old and new sizes so
 * it can show the inserted range. The loading and noMore flags keep one request in flight and stop
 * requests once the repository reports no new data.
 */
package com.syritra.libfunreader.vp.novel;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.common.AppUtils;
import app.novel.NovelInfo;
import app.data.repository.NovelRepository;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;
import java.util.HashMap;

public class NovelListContract {
    public interface Presenter extends BasePresenter {
        void onBindAtPosition(int position, RowView view);
        void onClickAtPosition(int position);
        void load();
        void init(String gender, String category, String free, int status);
    }
    public interface MvpView extends BaseView<Presenter> {
        void updateNovelList(int oldSize, int newSize);
        void showLoading(boolean is_loading);
    }

    public interface RowView extends BaseView<Presenter> {
        void updateRowData(String title, String detail, String source, String summary, String image);
    }

    /**
     * Per-gender store of novel lists, keyed first by status and then by category; getList creates
     * missing levels on demand, so it never returns null.
     */
    public static class NovelListCache {
        public static final int STATUS_COMPLETED = 1;
        public static final int STATUS_ONGOING = 2;
        public final SparseArray<HashMap<String, ArrayList<NovelInfo>>> cache = new SparseArray<>();
        private final String sex;

        public NovelListCache(String sex) {
            this.sex = sex;
        }

        /**
         * Example: getList("x", STATUS_ONGOING) on an empty cache puts a new map under 2 and an
         * empty list under "x", then returns that list; later calls with the same keys return the
         * same object.
         */
        public ArrayList<NovelInfo> getList(String category, int status) {
            HashMap<String, ArrayList<NovelInfo>> data = cache.get(status);
            if (data == null) {
                data = new HashMap<>();
                cache.put(status, data);
            }

            ArrayList<NovelInfo> list = data.get(category);
            if (list == null) {
                list = new ArrayList<>();
                data.put(category, list);
            }
            return list;
        }

        /**
         * Turns the status code into the text the rank request takes; any value other than 1 or 2,
         * including the presenter's default 0, gives an empty string.
         */
        public static String statusText(int status) {
            switch (status) {
                case NovelListCache.STATUS_COMPLETED:
                    return "已完结";
                case NovelListCache.STATUS_ONGOING:
                    return "连载中";
                default:
                    return "";
            }
        }
    }

    public static class NovelListPresenter implements Presenter {
        private static final String TAG = "NovelListPresenter";
        public final ArrayList<NovelInfo> novels = new ArrayList<>();
        public String sex = "";
        public String category = "";
        public String free = "";
        public int status = 0;
        public MvpView view = null;

        public NovelListPresenter(MvpView view) {
            this.view = view;
        }

        /**
         * Only stores the filters: novels, page and noMore are left as they are, so the next
         * request continues from the current page counter.
         */
        @Override
        public void init(String sex, String category, String free, int status) {
            this.sex = sex;
            this.category = category;
            this.status= status;
            this.free = free;
        }

        @Override
        public void start() {
            load();
        }

        @Override
        public void onBindAtPosition(int position, RowView view) {
            // Out-of-range positions are skipped silently; the title is prefixed with the
            // zero-based position, and the detail joins author, category and the formatted word
            // count.
            if (position >= 0 && position < novels.size()) {
                NovelInfo novel = novels.get(position);
                view.updateRowData(
                        position + " - " +novel.getTitle(),
                        novel.getAuthor() + "·" + novel.getCategory() + "·" + AppUtils.formatBigNum(novel.getWordCount()) + "字",
                        novel.getWebName(),
                        novel.getSummary(),
                        novel.getCover()
                );
            }
        }
        @Override
        public void onClickAtPosition(int position) {
            NovelInfo info = novels.get(position);
            if (info == null) {
                Log.w(TAG, "no novel for " + position + " " + sex + " ");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("bookid", info.getBookId());
            bundle.putString("source", info.getWebName());

            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_NOVEL_DETAIL, bundle);
        }

        public boolean loading = false;
        /**
         * page is the next page number to request; it starts at 1 and advances only after a
         * successful reply.
         */
        public int page = 1;
        public final int pageSize = 10;
        @Override
        public void load() {
            Log.w(TAG, "load  " + loading + " " + noMore + " " + this);
            // A call while a page is in flight, or after the end was reported, is dropped, not
            // queued.
            if (loading || noMore) {
                return;
            }
            setLoading(true);
            loadPage(this.sex, this.category, this.status, this.free);
        }

        /**
         * Keeps the flag and the view's loading indicator in step; load() turns it on before the
         * request and each callback turns it off.
         */
        public void setLoading(boolean is_loading) {
            this.loading = is_loading;
            this.view.showLoading(is_loading);
        }

        /**
         * noMore is set once onNoNewData arrives and nothing here resets it, so after that load()
         * returns early for the life of this presenter.
         */
        public boolean noMore = false;
        private void loadPage(final String sex, final String category, final int status, final String free) {

            NovelRepository.getInstance().getRankList(sex, category, NovelListCache.statusText(status), free, page, pageSize, new NetRepository.ILoadDataListCallback<NovelInfo>() {
                @Override
                public void onLoad(ArrayList<NovelInfo> data) {
                    // Example: after two full pages the list holds 20 and page is 3; if the next
                    // reply has 10 items, page becomes 4 and the view gets oldSize 20, newSize 30.
                    NovelListPresenter.this.page++;
                    int oldSize = NovelListPresenter.this.novels.size();
                    NovelListPresenter.this.novels.addAll(data);
                    final int newSize = NovelListPresenter.this.novels.size();
                    Log.w(TAG, "updateList  " + oldSize + " " + newSize);
                    view.updateNovelList(oldSize, newSize);
                    NovelListPresenter.this.setLoading(false);
                }

                @Override
                public void onNoNewData() {
                    noMore = true;
                    NovelListPresenter.this.setLoading(false);
                }
            });
        }
    }

}
