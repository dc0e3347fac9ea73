/*
 * Defines the view and presenter roles for a paged book list, plus a presenter that fills that
 * list. load fetches one page of books for the current category from BookRepository, appends them
 * to books and tells the MvpView which index range is new. The loading and noMoreData flags stop
 * requests from overlapping and stop further requests once the end is reached. Row views get their
 * text through onBindAtPosition, and a click copies the chosen book's fields into a Bundle and
 * replaces the page with the book detail page. init must set the category before start or load,
 * because the request uses whatever category holds when it is sent.
 */
package com.syritra.libfunreader.vp;

import android.os.Bundle;
import android.util.Log;

import reader.book.BookData;
import app.data.repository.BookRepository;
import app.ui.PageRegistry;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

public class BookListContract {

    public interface RowView extends BaseView<Presenter> {
        void updateRowData(int index, String title, String author, String type, String summary, String avatar);
    }

    public interface FavorView extends BaseView<Presenter> {
        void updateFavorRowData(int index, String title, String author, String type, String summary, String avatar);
    }

    public interface MvpView extends BaseView<Presenter> {
        void showLoading(boolean loading);
        void updateBookList(int start, int end);
    }

    public interface Presenter extends BasePresenter {
        void init(String category);
        void load();

        void onBindAtPosition(int position, int highlightPosition, RowView view);
        void onClickAtPosition(int position);
        void onClickFavorAtPosition(int position);
    }

    public static class BookListPresenter implements Presenter {
        private static final String TAG = "BookListPresenter";

        /**
         * Books in load order. Row positions index straight into this list, and nothing in this
         * class removes from it.
         */
        public final ArrayList<BookData> books = new ArrayList<>();
        public String category = "";
        public MvpView view = null;

        public boolean loading = false;
        /**
         * Next page to request, starting at 1. It advances only when a page arrives.
         */
        public int page = 1;
        public final int pageSize = 10;
        /**
         * Set once the repository reports no new data. Nothing in this class clears it, so after
         * that load does nothing for this presenter.
         */
        public boolean noMoreData = false;

        public BookListPresenter(BookListContract.MvpView view) {
            this.view = view;
        }

        @Override
        public void start() {
            load();
        }

        @Override
        public void init(String category) {
            this.category = category;
        }

        @Override
        public void load() {
            Log.w(TAG, "load  " + loading + " " + noMoreData + " " + this);

            // Keeps one request in flight at a time. Both callbacks clear loading through
            // updateLoading, so the next load can proceed.
            if (loading || noMoreData) return;

            updateLoading(true);
            loadBooks(category);
        }

        /**
         * Keeps the loading flag and the view's indicator in step.
         */
        public void updateLoading(boolean load) {
            this.loading = load;
            view.showLoading(load);
        }

       private void loadBooks(String category) {
           // Requests the page numbered page, of size pageSize, with fixed filter arguments plus
           // the category.
           BookRepository.getInstance().getRankList("男", category,
                   "已完结", page, pageSize, new NetRepository.ILoadDataListCallback<BookData>() {
                       @Override
                       public void onLoad(ArrayList<BookData> list) {
                           page ++;
                           // start and end bracket the appended range, end exclusive. With 10
                           // books held and 10 arriving, the view gets 10 and 20.
                           int start = books.size();
                           books.addAll(list);
                           int end = books.size();
                           Log.w(TAG, "updateList  " + start + " " + end);
                           view.updateBookList(start, end);

                           updateLoading(false);
                       }

                       @Override
                       public void onNoNewData() {
                           noMoreData = true;
                           updateLoading(false);
                       }

               });
       }

        @Override
        public void onBindAtPosition(int position, int pos, BookListContract.RowView view) {
            // Positions outside the list leave the row as it is.
            if (position >= 0 && position < books.size()) {
                BookData book = books.get(position);
                // Shown numbers are position + 1: position 0 shows 1, position 3 shows 4.
                view.updateRowData(position + 1, book.getTitle(), book.getAuthor(), book.getCategory(), book.getSummary(), book.getCover());
            }
        }

        @Override
        public void onClickAtPosition(int position) {

            BookData book = books.get(position);

            if (book == null) {
                Log.w(TAG, "no Book for " + position);
                return;
            }

            // Copies the book's cover, title, summary, author and category under fixed keys into
            // the Bundle handed to the detail page.
            Bundle bundle = new Bundle();
            bundle.putString("avater", book.getCover());
            bundle.putString("title", book.getTitle());
            bundle.putString("introduce", book.getSummary());
            bundle.putString("author", book.getAuthor());
            bundle.putString("type", book.getCategory());

            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_BOOK_DETAIL, bundle);
        }

        @Override
        public void onClickFavorAtPosition(int position) {
            // Position 0 never opens a detail page through this path.
            if (position == 0) return;

            BookData book = books.get(position);

            if (book == null) {
                Log.w(TAG, "no Book for " + position);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("avater", book.getCover());
            bundle.putString("title", book.getTitle());
            bundle.putString("introduce", book.getSummary());
            bundle.putString("author", book.getAuthor());
            bundle.putString("type", book.getCategory());

            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_BOOK_DETAIL, bundle);
        }

    }
}
