/*
 * Builds the tab strip of the book screen from categories fetched through NovelRepository. start
 * schedules load on a worker thread after 200 ms. load asks for the day's categories with a fixed
 * argument. On a non-null result it calls removeTab once and then adds one tab per category, in
 * list order.
 */
package com.syritra.libfunreader.vp;

import app.novel.NovelCategory;
import app.data.repository.NovelRepository;
import app.util.TaskPool;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

import java.util.ArrayList;

public class BookMainContract {

    public interface MvpView extends BaseView<Presenter> {
        void addTab(String title);
        void removeTab();
    }

    public interface Presenter extends BasePresenter {
        void load();
    }

    public static class BookMainPresenter implements Presenter {

        private final MvpView view;

        public BookMainPresenter(MvpView view) {
            this.view = view;
        }

        @Override
        public void start() {
            // Runs load 200 ms later on a worker thread instead of inside start.
            TaskPool.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 200L);
        }

        @Override
        public void load() {
            NovelRepository.getInstance().getTodayCategories("男",
                    new NetRepository.ILoadDataListCallback<NovelCategory>() {
                        @Override
                        public void onLoad(ArrayList<NovelCategory> list) {
                            if (list != null) {
                                // removeTab runs only when a list arrives, so a failed or empty
                                // reply leaves the old tabs in place.
                                view.removeTab();
                                for (NovelCategory category : list)
                                    view.addTab(category.getCate());
                            }
                        }

                        @Override
                        public void onNoNewData() {}
                    });
        }

    }
}
