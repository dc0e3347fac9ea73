/*
 * Drives a paged poem list for one poet. load asks PoemRepository for the next page, appends the
 * results to the shared poems list and tells the view which index range was added. The loading and
 * reachedEnd flags stop fetches from overlapping or going past the last page. Rows are filled on
 * demand by position, and a click opens the detail page with the poem's id.
 */
package com.syritra.libfunreader.vp.poem;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.data.repository.PoemRepository;
import app.poetry.PoemData;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;
import java.util.HashMap;

public class PoemListContract {

    /**
     * Pairs a name with a two-level poem cache: an int key selects a map whose string keys each
     * hold a list of poems.
     */
    public static class PoemListCache {
        private final String name;

        public PoemListCache(String name) {
            this.name = name;
        }

        public final SparseArray<HashMap<String, ArrayList<PoemData>>> poemCache = new SparseArray<>();
    }

    public interface Presenter extends BasePresenter {

        void init(String poetName);

        void load();

        void onBindAtPosition(int position, RowView view);

        void onClickAtPosition(int position);
    }

    public interface RowView extends BaseView<Presenter> {
        void updateItemData(String title, String poet);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updatePoemList(int startPos, int endPosition);

        void showLoading(boolean loading);
    }

    public static class PoemListPresenter implements PoemListContract.Presenter {


        private static final String TAG = "PoemListPresenter";

        public final ArrayList<PoemData> poems = new ArrayList<>();
        public String poetName = "";

        public PoemListPresenter(MvpView view) {
            this.view = view;
        }

        public MvpView view = null;
        public boolean loading = false;
        /**
         * Starts at 1 and is incremented only in onLoad, so each fetch asks for the page after the
         * last one received.
         */
        public int page = 1;
        public final int pageSize = 10;

        /**
         * Keeps the flag and the view's loading indicator in step, so load and both callbacks
         * change the state only through here.
         */
        public void setLoading(boolean loading) {
            this.loading = loading;
            this.view.showLoading(loading);
        }

        public boolean reachedEnd = false;

        @Override
        public void init(String name) {
            this.poetName = name;
        }

        private void fetchPoems(String name) {
            PoemRepository.getInstance().getPoetryList(name, null, null, page, pageSize,
                    new NetRepository.ILoadDataListCallback<PoemData>() {
                        @Override
                        public void onLoad(ArrayList<PoemData> data) {
                            // Example: with pageSize 10 and 10 poems already held, page is 2; a
                            // full page gives startSize 10 and endSize 20, so the view refreshes
                            // positions 10 to 20 and page becomes 3.
                            page++;
                            int startSize = poems.size();
                            poems.addAll(data);
                            int endSize = poems.size();
                            view.updatePoemList(startSize, endSize);
                            setLoading(false);
                        }

                        @Override
                        public void onNoNewData() {
                            // An empty answer marks the list finished, so every later load returns
                            // at once; no method here resets reachedEnd.
                            reachedEnd = true;
                            setLoading(false);

                        }
                    });
        }

        @Override
        public void load() {
            Log.w(TAG, "load  " + loading + " " + reachedEnd + " " + this);
            // Drops calls while a request is in flight or after the last page, so repeated scroll
            // triggers leave at most one fetch outstanding.
            if (loading || reachedEnd) {
                return;
            }
            setLoading(true);
            fetchPoems(poetName);
        }


        @Override
        public void onBindAtPosition(int position, RowView view) {
            // Ignores positions outside the loaded range, so a row bound before its data arrives
            // stays unchanged.
            if (position < 0 || position >= poems.size()) {
                return;
            }
            PoemData poemData = poems.get(position);

            view.updateItemData(poemData.getTitle(), poemData.getContent());
        }

        @Override
        public void onClickAtPosition(int position) {
            PoemData poemData = poems.get(position);
            if (poemData == null) {
                Log.w(TAG, "no Poem for " + position + " " + poetName + " ");
                return;
            }
            Bundle args = new Bundle();
            args.putString("id", poemData.getId());

            UiCenterV2.getInstance().
                    replacePage(PageRegistry.PAGE_POEM_DETAIL, args);
        }

        @Override
        public void start() {
            load();
        }
    }

}
