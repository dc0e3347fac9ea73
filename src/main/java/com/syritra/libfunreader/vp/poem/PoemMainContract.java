/*
 * Feeds the poetry home screen with two independent requests: a random poem for the day and the
 * index of dynasties with their poets. start sends both, the day's poem first. Each repository
 * callback passes its result to the view only when the list is non-null and non-empty, so an empty
 * answer leaves that part of the screen untouched. The bind and click hooks have empty bodies
 * here.
 */
package com.syritra.libfunreader.vp.poem;

import android.util.Log;

import app.data.repository.PoemRepository;
import app.poetry.Dynasty;
import app.poetry.PoemData;
import app.poetry.Poet;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

import java.util.ArrayList;

public class PoemMainContract {
    private static final String TAG = "PoemMainContract";

    public interface Presenter extends BasePresenter {
        void loadDynastyPoetList();

        void onBindDynastyView(int position, Poet poet);

        void loadToadyPoem();

        void onClickAtPosition(int position);
    }

    public interface MvpView extends BaseView<Presenter> {
        void loadDynastyPoetList(ArrayList<Dynasty> dynasties);

        void loadToadyPoem(String title, String content, String id);
    }

    /**
     * Row view for one poet inside a dynasty group, given a name and a count.
     */
    public interface DynastyItemView{
        void update(String poetName, int count);
    }

    public static class PoemMainPresenter implements PoemMainContract.Presenter {

        private final MvpView view;

        public PoemMainPresenter(MvpView view) {
            this.view = view;
        }

        @Override
        public void loadDynastyPoetList() {
            PoemRepository.getInstance().getPoetIndex(new NetRepository.ILoadDataListCallback<Dynasty>() {
                @Override
                public void onLoad(ArrayList<Dynasty> dynasties) {
                    Log.w(TAG, "" + dynasties);
                    if (dynasties != null && dynasties.size() > 0) {
                        view.loadDynastyPoetList(dynasties);
                    }
                }

                @Override
                public void onNoNewData() {

                }
            });
        }

        @Override
        public void onBindDynastyView(int position, Poet poet) {

        }

        @Override
        public void loadToadyPoem() {
            // Only the first poem of the returned list is used; its poet, content and id are
            // passed to the view in that order.
            PoemRepository.getInstance().getRandomPoetry(12345, null,
                    null, null, 10,
                    new NetRepository.ILoadDataListCallback<PoemData>() {
                        @Override
                        public void onLoad(ArrayList<PoemData> poemData) {
                            Log.w(TAG, "" + poemData);
                            if (poemData != null && poemData.size() > 0) {
                                PoemData data = poemData.get(0);
                                view.loadToadyPoem(data.getPoet(),
                                        data.getContent(), data.getId());
                            }
                        }

                        @Override
                        public void onNoNewData() {

                        }
                    });
        }

        @Override
        public void onClickAtPosition(int position) {

        }

        /**
         * The two requests are not chained, so their callbacks can arrive in either order and the
         * view must handle each one on its own.
         */
        @Override
        public void start() {
            loadToadyPoem();
            loadDynastyPoetList();
        }

    }
}
