/*
 * Presenter that fetches one chapter by book id, chapter id and source from NovelRepository and
 * passes it to the view's updapteDeteil. start() does nothing, so nothing loads until load() is
 * called with the three ids.
 */
package com.syritra.libfunreader.vp.novel;

import app.novel.NovelChapter;
import app.data.repository.NovelRepository;

import com.syritra.libfunreader.vp.info.InformationContract;
import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

public class NovelChapterContract {

    public interface Presenter extends BasePresenter {
        void load(String bookid, String chatperid, String source);
    }

    public interface MvpView extends BaseView<InformationContract.Presenter> {
        void updapteDeteil(NovelChapter data);
    }

    public static class NovelChapterPresenter implements Presenter {
        public MvpView view;
        public NovelChapterPresenter(MvpView view) {
            this.view = view;
        }
        @Override
        public void start() {
        }
        public void load(String bookid, String chapterid, String source) {
            NovelRepository.getInstance().getChapter(bookid, chapterid, source, new NetRepository.ILoadDataCallback<NovelChapter>() {
                @Override
                public void onLoad(NovelChapter data) {
                    // A null chapter is dropped, and onNoNewData does nothing, so in both cases
                    // the view keeps what it last showed.
                    if (data != null) {
                        view.updapteDeteil(data);
                    }
                }
                @Override
                public void onNoNewData() {
                }
            });
        }
    }
}
