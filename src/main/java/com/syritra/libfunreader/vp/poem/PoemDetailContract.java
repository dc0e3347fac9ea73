/*
 * Shows one poem's details: init stores the poem id, then start calls loadPoemDetail, which asks
 * PoemRepository for that poem and passes its title, poet and content to the view when the
 * callback fires. The id is the only state shared between the calls, so init must run before
 * start.
 */
package com.syritra.libfunreader.vp.poem;

import android.util.Log;

import app.data.repository.PoemRepository;
import app.poetry.PoemData;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

public class PoemDetailContract {
    public interface Presenter extends BasePresenter {

        void init(String poemId);

        void loadPoemDetail();
    }

    public interface MvpView  extends BaseView<Presenter> {
        void loadPoemDetail(String title, String poet, String content);
    }

    public static class PoemDetailPresenter implements PoemDetailContract.Presenter {

        public PoemDetailPresenter(MvpView view){
            this.view = view;
        }

        private String poemId;
        private static final String TAG = "PoemDetailContract";

        public MvpView view = null;

        @Override
        public void init(String poemId) {
            this.poemId = poemId;
        }

        @Override
        public void loadPoemDetail() {
            // The result arrives through the callback rather than as a return value; if the
            // repository has nothing, onNoNewData only logs and the view is left as it was.
            PoemRepository.getInstance().getPoetryDetail(poemId, new NetRepository.ILoadDataCallback<PoemData>() {
                @Override
                public void onLoad(PoemData poemData) {
                    Log.w(TAG, "loadPoemDetail" + poemData);
                    view.loadPoemDetail(poemData.getTitle(),
                            poemData.getPoet(),
                            poemData.getContent());
                }

                @Override
                public void onNoNewData() {
                    Log.w(TAG, "loadPoemDetail onNoNewData");
                }
            });
        }

        @Override
        public void start() {
            loadPoemDetail();
        }
    }
}
