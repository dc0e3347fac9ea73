/*
 * Loads and shows the poets of one dynasty. init stores the dynasty, and load finds or creates
 * that dynasty's PoetGroup and asks PoemRepository for its poets. The callback copies the answer
 * into the group and into the flat poets list that row binding and clicks read. The view receives
 * the whole list in one call rather than an index range. Clicking a row puts the poet's id in a
 * Bundle and replaces the current page through UiCenterV2.
 */
package com.syritra.libfunreader.vp.poem;

import android.os.Bundle;
import android.util.Log;

import app.data.repository.PoemRepository;
import app.poetry.Poet;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;
import java.util.HashMap;

public class PoetListContract {

    /**
     * Per-dynasty holder whose map links a dynasty string to the poets last loaded for it.
     */
    public static class PoetGroup {
        private final String dynasty;

        public PoetGroup(String name) {
            this.dynasty = name;
        }

        public final HashMap<String, ArrayList<Poet>> poetsByDynasty = new HashMap();

        /**
         * Returns the stored list for the key and creates an empty one on first use; the put runs
         * on every call, so an existing entry is written back unchanged.
         */
        public ArrayList<Poet> getOrCreatePoets(String dynasty) {
            ArrayList<Poet> poets = poetsByDynasty.get(dynasty);
            if (poets == null) {
                poets = new ArrayList<>();
            }
            poetsByDynasty.put(dynasty, poets);
            return poets;
        }
    }

    public interface Presenter extends BasePresenter {

        void init(String dynasty);

        void load();

        void onBindAtPosition(int position, ItemView view);

        void onClickAtPosition(int position);
    }

    public interface ItemView extends BaseView<Presenter> {
        void updateItemData(String poet, String count);
    }

    public interface MvpView extends BaseView<Presenter> {
        void updatePoemList(ArrayList<Poet> allPoets);
    }

    public static class PoetListPresenter implements PoetListContract.Presenter {


        private static final String TAG = "PoemListPresenter";

        public final ArrayList<Poet> poets = new ArrayList<>();
        public String dynasty = "";
        public String filter = "";

        public PoetListPresenter(MvpView view) {
            this.view = view;
        }

        public MvpView view = null;
        public boolean loading = false;
        public int page = 1;
        public final int pageSize = 10;

        public boolean reachedEnd = false;
        /**
         * Groups are created lazily, one per dynasty, and stay after later init calls, so going
         * back to a dynasty reuses its group.
         */
        private HashMap<String, PoetGroup> groupsByDynasty = new HashMap();

        private PoetGroup getGroup(String dynasty) {
            PoetGroup g = groupsByDynasty.get(dynasty);
            if (g == null) {
                g = new PoetGroup(dynasty);
                groupsByDynasty.put(dynasty, g);
            }
            return g;
        }

        @Override
        public void init(String name) {
            this.dynasty = name;
        }

        private void loadPoets(PoetGroup group, String dynasty) {
            PoemRepository.getInstance().getPoetList(dynasty,
                    new NetRepository.ILoadDataListCallback<Poet>() {
                        @Override
                        public void onLoad(ArrayList<Poet> poets) {
                            // The group's list is cleared before it is refilled, so a reload
                            // replaces entries instead of duplicating them; the flat list is
                            // replaced the same way, so positions always match the latest answer.
                            ArrayList<Poet> dynastyPoets = group.getOrCreatePoets(dynasty);
                            dynastyPoets.clear();
                            dynastyPoets.addAll(poets);

                            PoetListPresenter.this.poets.clear();
                            PoetListPresenter.this.poets.addAll(poets);
                            view.updatePoemList(poets);
                        }

                        @Override
                        public void onNoNewData() {

                        }
                    });
        }

        @Override
        public void load() {
            Log.w(TAG, "load  " + loading + " " + reachedEnd + " " + this);
            // The dynasty from init selects both the group and the request.
            if (loading || reachedEnd) {
                return;
            }

            final PoetGroup group = getGroup(dynasty);

            loadPoets(group, dynasty);
        }


        @Override
        public void onBindAtPosition(int position, ItemView view) {
            // Skips out-of-range positions; the count shown comes from the poet record as a
            // ready-made string.
            if (position < 0 || position >= poets.size()) {
                return;
            }

            Poet poet = poets.get(position);

            view.updateItemData(poet.getName(), poet.getPoetryCountZh());
        }

        @Override
        public void onClickAtPosition(int position) {
            Poet poet = poets.get(position);
            if (poet == null) {
                Log.w(TAG, "no poet for " + position + " " + dynasty + " ");
                return;
            }
            Bundle args = new Bundle();
            args.putString("id", poet.getId());

            UiCenterV2.getInstance().
                    replacePage(PageRegistry.PAGE_POEM_DETAIL, args);
        }

        @Override
        public void start() {
            load();
        }
    }

}
