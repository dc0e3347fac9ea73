/*
 * Builds GET URLs for book rankings and today's categories under BASE_URL, then passes each one to
 * NetRepository with a parser for the expected list type, and NetRepository reports results
 * through the caller's callback.
 */
package app.data.repository;

import reader.book.BookData;
import app.novel.NovelCategory;
import app.util.LazyValue;
import com.syritra.zminifwk.data.repository.NetRepository;

/** 书籍模块请求
 *
 */
public class BookRepository {

    private static final String TAG = "BookRepository";
    private static final String BASE_URL = "http://fast-app.example";

    /**
     * getInstance() returns the object HOLDER supplies through create().
     */
    private static final LazyValue<BookRepository> HOLDER = new LazyValue<BookRepository>() {
        @Override
        public BookRepository create() {
            return new BookRepository();
        }
    };

    public static BookRepository getInstance() {
        return HOLDER.get();
    }

    public void getRankList(String sex, String cate, String status, int page, int limit, NetRepository.ILoadDataListCallback<BookData> callback) {
        // cate, sex and status are URL-encoded as UTF-8, so a null value becomes an empty
        // parameter, while page and limit are appended as decimal numbers, e.g. limit=20&page=1.
        String url = new StringBuilder(BASE_URL + "/novel/rank/list?cate=").append(UrlEncoder.encode(cate)).append("&limit=").append(limit).append("&page=").append(page).append("&sex=")
                .append(UrlEncoder.encode(sex)).append("&book_status_name=").append(UrlEncoder.encode(status)).toString();
        NetRepository.getInstance().getDataList(new BookData.BookListParser(), url, callback);
    }
    public void getTodayCategories(String sex, NetRepository.ILoadDataListCallback<NovelCategory> callback) {
        String url = new StringBuilder(BASE_URL + "/novel/today/cate?sex=").append(UrlEncoder.encode(sex)).toString();
        NetRepository.getInstance().getDataList(new NovelCategory.CategoryListParser(), url, callback);
    }
    
}
