/*
 * Fills the type tabs of the information screen. start adds one fixed tab for INFO_TYPE_QING_BAO
 * with the INFO_SOURCE_TM subtype, then schedules load on a worker thread after 2000 ms. load
 * fetches the INFO_TYPE_BAI_DU categories and adds one tab per category, using the category id as
 * subtype and its name as title. The started flag makes start act only once per presenter.
 */
package com.syritra.libfunreader.vp.info;

import reader.feed.CategoryData;
import app.data.repository.InformationRepository;
import app.data.repository.InformationRepository.InfoConstants;
import app.util.TaskPool;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

import java.util.ArrayList;

public class InformationContract {

    public interface MvpView extends BaseView<Presenter> {
        void addType(int type, String subType, String title);
    }

    public interface Presenter extends BasePresenter {
        void load();
    }

    public static class InformationPresenter implements Presenter {
        /**
         * Set at the end of start. Later calls to start return at once, so the fixed tab and the
         * delayed fetch happen only once.
         */
        private boolean started = false;
        private final MvpView view;

        public InformationPresenter(MvpView view) {
            this.view = view;
        }

        @Override
        public void start() {
            if (started) return;

            view.addType(InfoConstants.INFO_TYPE_QING_BAO, InfoConstants.INFO_SOURCE_TM, "优惠");

            // The fixed tab is added right away, and the fetched tabs follow it about two seconds
            // later, in the order the repository returns them.
            TaskPool.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 2000L);

            started = true;
        }

        @Override
        public void load() {
            InformationRepository.getInstance().getCategories(
                    InfoConstants.INFO_TYPE_BAI_DU,
                    new NetRepository.ILoadDataListCallback<CategoryData>() {
                        @Override
                        public void onLoad(ArrayList<CategoryData> list) {
                            if (list != null) {
                                for (CategoryData category : list)
                                    view.addType(InfoConstants.INFO_TYPE_BAI_DU,
                                            category.getId(), category.getName());
                            }
                        }

                        @Override
                        public void onNoNewData() {

                        }
                    });

        }

    }
}
