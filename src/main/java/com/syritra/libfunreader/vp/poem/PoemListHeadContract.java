/*
 * Loads one poet's profile for the header above a poem list. init stores the poet name, and start
 * calls loadPoetDetail, which asks PoemRepository for that poet and hands four strings to the view
 * once the callback fires.
 */
package com.syritra.libfunreader.vp.poem;

import android.util.Log;

import app.data.repository.PoemRepository;
import app.poetry.Poet;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

public class PoemListHeadContract {
    private static final String TAG = "PoemListHeadContract";

    public interface Presenter extends BasePresenter {

        void init(String poetName);

        void loadPoetDetail();
    }

    public interface MvpView extends BaseView<Presenter> {
        void loadPoetDetail(String name, String pic, String intro, String url);
    }

    public static class PoemListHeadPresenter implements PoemListHeadContract.Presenter {

        public MvpView view = null;
        private String name;

        public PoemListHeadPresenter(MvpView view) {
            this.view = view;
        }


        @Override
        public void init(String name) {
            this.name = name;
        }

        @Override
        public void loadPoetDetail() {
            // The name from init is the only input, so init must come before start; when the
            // repository has nothing, onNoNewData does nothing and the header keeps what it
            // showed.
            PoemRepository.getInstance().getPoetDetail(name, new NetRepository.ILoadDataCallback<Poet>() {
                @Override
                public void onLoad(Poet poet) {
                    Log.w(TAG, "loadPoetDetail " + poet);
                    view.loadPoetDetail(poet.getName(),
                            poet.getPic(),
                            poet.getName(),
                            poet.getUrl());
                }

                @Override
                public void onNoNewData() {

                }
            });
        }

        @Override
        public void start() {
            loadPoetDetail();
        }
    }
}
