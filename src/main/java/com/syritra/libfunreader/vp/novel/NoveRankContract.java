/*
 * Presenter for a ranking screen that fetches the category list for the chosen gender from
 * NovelRepository and rebuilds the view's tabs from it. start() schedules load() through TaskPool
 * after a delay. updateSex() only changes which gender the next load() asks for and does not
 * reload by itself.
 */
package com.syritra.libfunreader.vp.novel;

import android.text.TextUtils;
import android.util.Log;

import app.util.TaskPool;
import app.novel.NovelCategory;
import app.data.repository.NovelRepository;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

import java.util.ArrayList;

public class NoveRankContract {

    /**
     * These are the two accepted gender strings; updateSex compares against them exactly, and
     * SEX_MAN is the default.
     */
    public static class Sex {
        public static final String SEX_MAN = "男生";
        public static final String SEX_WOMAN = "女生";
    }

    public interface MvpView extends BaseView<Presenter> {
        void addTab(String name);
        void removeTab();
    }

    public interface Presenter extends BasePresenter {
        void updateSex(String sex);
        void load();
    }

    public static class NoveRankPresenter implements Presenter {
        private final MvpView view;
        private String sex = Sex.SEX_MAN;
        private ArrayList<String> categories = new ArrayList<>();
        public NoveRankPresenter(MvpView view) {
            this.view = view;
        }

        @Override
        public void updateSex(String sex) {
            // Any other value, including null, is logged and ignored, so the previous gender stays
            // in effect.
            if (TextUtils.equals(sex, Sex.SEX_MAN)
                    || TextUtils.equals(sex, Sex.SEX_WOMAN)) {
                this.sex = sex;
            } else {
                Log.w("dsds ", "unknown sex " + sex);
            }
        }

        @Override
        public void load() {
            NovelRepository.getInstance().getTodayCategories(sex, new NetRepository.ILoadDataListCallback<NovelCategory>() {
                @Override
                public void onLoad(ArrayList<NovelCategory> data) {
                    // Tabs are cleared only when a non-null list arrives, so a null result or
                    // onNoNewData leaves the existing tabs in place; each category becomes one tab
                    // in list order.
                    if (data != null) {
                        view.removeTab();
                        for (NovelCategory cate : data) {
                            view.addTab(cate.getCate());
                        }
                    }
                }
                @Override
                public void onNoNewData() {

                }
            });
        }

        @Override
        public void start() {
            // load() runs from the task pool after a delay of 200 instead of inside start()
            // itself.
            TaskPool.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 200);
        }
    }
}
