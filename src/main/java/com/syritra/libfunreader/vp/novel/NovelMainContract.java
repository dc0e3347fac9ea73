/*
 * Home-screen presenter for novels. start() requests today's books and the category list for the
 * current gender. Categories are stored in a per-gender CategoryCache and sent to the view. The
 * first category then triggers two five-item rank requests, one for ongoing and one for completed
 * novels, which refill the cache and the view's rank sections. The category and rank callbacks
 * check that the gender they were issued for is still current before touching the view. Otherwise
 * only the cache changes.
 */
package com.syritra.libfunreader.vp.novel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.novel.NovelCategory;
import app.novel.NovelInfo;
import app.data.repository.NovelRepository;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;
import java.util.HashMap;

public class NovelMainContract {

    public interface CategoryItemView {
        void update(String name, int count, String cover);
    }

    public interface Presenter extends BasePresenter {
        void updateSex(String sex);

        void onClickAtPosition(int position);

        void onBindCategoryView(int position, CategoryItemView view);

        void loadTodayRead();
    }

    public static class Sex {
        public static final String SEX_MAN = "男生";
        public static final String SEX_WOMAN = "女生";
    }

    /**
     * Holds one gender's categories and its rank lists keyed by status and then category name;
     * getRankList creates missing levels, so callers always get a list they can refill in place.
     */
    public static class CategoryCache {
        public static final int STATUS_COMPLETED = 1;
        public static final int STATUS_ONGOING = 2;
        public final ArrayList<NovelCategory> categories = new ArrayList<>();
        public final SparseArray<HashMap<String, ArrayList<NovelInfo>>> rankLists = new SparseArray<>();
        private final String sex;

        public CategoryCache(String sex) {
            this.sex = sex;
        }

        public ArrayList<NovelInfo> getRankList(String category, int status) {
            HashMap<String, ArrayList<NovelInfo>> data = rankLists.get(status);
            if (data == null) {
                data = new HashMap<>();
                rankLists.put(status, data);
            }

            ArrayList<NovelInfo> list = data.get(category);
            if (list == null) {
                list = new ArrayList<>();
                data.put(category, list);
            }
            return list;
        }

        /**
         * 1 and 2 map to the status labels sent with rank requests; other values give an empty
         * string.
         */
        public static String statusText(int status) {
            switch (status) {
                case STATUS_COMPLETED:
                    return "已完结";
                case STATUS_ONGOING:
                    return "连载中";
                default:
                    return "";
            }
        }
    }

    public static class NovelMainPresenter implements Presenter {
        private static final String TAG = "NovelMainPresenter";
        private final MvpView view;

        private String sex = Sex.SEX_MAN;
        /**
         * One cache per gender string, created lazily by getCache and kept for the presenter's
         * life, so switching back to a gender binds its earlier categories.
         */
        private HashMap<String, CategoryCache> caches = new HashMap<>();

        public NovelMainPresenter(MvpView view) {
            this.view = view;
        }

        /**
         * This only changes which gender later loads and bindings use; nothing is reloaded here.
         */
        @Override
        public void updateSex(String sex) {
            if (TextUtils.equals(sex, Sex.SEX_MAN)
                    || TextUtils.equals(sex, Sex.SEX_WOMAN)) {
                this.sex = sex;
            } else {
                Log.w(TAG, "unknown sex " + sex);
            }
        }

        @Override
        public void start() {
            loadTodayRead();
            loadCategories();
        }

        @Override
        public void loadTodayRead() {
            // The list goes to the view as section type 0; a null list or onNoNewData leaves that
            // section unchanged.
            NovelRepository.getInstance().getTodayBooks(sex, new NetRepository.ILoadDataListCallback<NovelInfo>() {
                @Override
                public void onLoad(ArrayList<NovelInfo> data) {
                    if (data != null) {
                        view.updateTodayList(0, data);
                    }
                }

                @Override
                public void onNoNewData() {

                }
            });

        }

        private CategoryCache getCache(String sex) {
            CategoryCache cache = caches.get(sex);
            if (cache == null) {
                cache = new CategoryCache(sex);
                caches.put(sex, cache);
            }
            return cache;
        }

        private void loadCategories() {
            if (TextUtils.isEmpty(this.sex)) {
                return;
            }
            // The cache is captured now, so the reply is stored under the gender that was current
            // at request time even if updateSex runs before it arrives.
            final CategoryCache cache = getCache(this.sex);
            NovelRepository.getInstance().getTodayCategories(this.sex, new NetRepository.ILoadDataListCallback<NovelCategory>() {
                @Override
                public void onLoad(ArrayList<NovelCategory> data) {
                    cache.categories.clear();
                    cache.categories.addAll(data);

                    // The view is updated, and rank lists requested, only if the presenter's
                    // current gender still equals the cache's gender.
                    if (TextUtils.equals(sex, cache.sex)) {
                        // update view
                        view.updateCategory(cache.categories.size(), data);
                        if (!data.isEmpty()) {
                            // Both status lists are fetched for the first category only; for
                            // example, categories [A, B] lead to one ongoing and one completed
                            // request for A.
                            loadRankList(cache, cache.sex, data.get(0).getCate(), CategoryCache.STATUS_ONGOING);
                            loadRankList(cache, cache.sex, data.get(0).getCate(), CategoryCache.STATUS_COMPLETED);
                        }
                    }
                }

                @Override
                public void onNoNewData() {

                }
            });
        }

        @Override
        public void onClickAtPosition(int position) {
            // The list page receives the clicked position and the current gender, not the category
            // name.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("sex", sex);
            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_NOVEL_LIST, bundle);
        }

        @Override
        public void onBindCategoryView(int position, CategoryItemView view) {
            // If no cache exists yet for the current gender, the row is left as it is.
            CategoryCache cache = caches.get(sex);
            if (cache != null) {
                NovelCategory category = cache.categories.get(position);
                if (category != null) {
                    view.update(category.getCate(), category.getCount(), category.getPic());
                }
            }
        }

        /**
         * The request asks for page 1 with 5 items and a null free filter; each reply replaces the
         * cached list for that category and status.
         */
        private void loadRankList(final CategoryCache cache, final String sex, final String category, final int status) {
            //status, page=1&size=5
            NovelRepository.getInstance().getRankList(sex, category, CategoryCache.statusText(status), null, 1, 5, new NetRepository.ILoadDataListCallback<NovelInfo>() {
                @Override
                public void onLoad(ArrayList<NovelInfo> data) {
                    ArrayList<NovelInfo> list = cache.getRankList(category, status);
                    list.clear();
                    list.addAll(data);
                    // Ongoing results go to view section 1 and completed to section 2, and only
                    // while the gender still matches.
                    if (TextUtils.equals(sex, NovelMainPresenter.this.sex)) {
                        if (status == CategoryCache.STATUS_ONGOING) {
                            view.updateNetRankList(1, data);
                        } else if (status == CategoryCache.STATUS_COMPLETED) {
                            view.updateAllCompleteList(2, data);
                        }
                    }
                }

                @Override
                public void onNoNewData() {

                }
            });
        }
    }

    public interface MvpView extends BaseView<Presenter> {
        void updateCategory(int cateNum, ArrayList<NovelCategory> caches);
        void updateTodayList(int type, ArrayList<NovelInfo> novels);
        void updateNetRankList(int type, ArrayList<NovelInfo> novels);
        void updateAllCompleteList(int type, ArrayList<NovelInfo> novels);
    }

}
