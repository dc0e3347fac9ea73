/*
 * Builds GET URLs under BASE_URL for novel categories, chapters, rankings, push lists, search and
 * today's books, and passes each one with its parser to NetRepository, which reports through the
 * caller's callback. Text values such as sex, category, status and keyword are URL-encoded through
 * UrlEncoder. Book ids, chapter, source, the free flag and the String limits are appended as
 * given.
 */
package app.data.repository;

import app.novel.NovelCategory;
import app.novel.NovelChapter;
import app.novel.NovelInfo;
import app.novel.NovelPushData;
import app.util.LazyValue;
import com.syritra.zminifwk.data.repository.NetRepository;

/** 小说模块请求
 *
 */
public class NovelRepository {

    private static final String TAG = "NovelRepository";
    private static final String BASE_URL = "http://fast-app.example";

    /**
     * getInstance() returns the object HOLDER supplies through create().
     */
    private static final LazyValue<NovelRepository> HOLDER = new LazyValue<NovelRepository>() {
        @Override
        public NovelRepository create() {
            return new NovelRepository();
        }
    };

    public static NovelRepository getInstance() {
        return HOLDER.get();
    }

    public void getTodayCategories(String sex, NetRepository.ILoadDataListCallback<NovelCategory> callback) {
        String url = new StringBuilder(BASE_URL + "/novel/today/cate?sex=").append(UrlEncoder.encode(sex)).toString();
        NetRepository.getInstance().getDataList(new NovelCategory.CategoryListParser(), url, callback);
    }

    /**
     * Fetches one chapter and parses it as a single NovelChapter rather than as a list.
     */
    public void getChapter(String bookId, String chapter, String source, NetRepository.ILoadDataCallback<NovelChapter> callback) {
        String url = new StringBuilder(BASE_URL + "/novel/get/chapter?book_id=").append(bookId).append("&chapter=").append(chapter).append("&source=").append(source).toString();
        NetRepository.getInstance().getData(new NovelChapter.ChapterParser(), url, callback);
    }

    public void getRankList(String sex_value, String cate_value, String status_value, String free_value, int page, int limit, NetRepository.ILoadDataListCallback<NovelInfo> callback) {
        String url = new StringBuilder(BASE_URL + "/novel/rank/list?cate=").append(UrlEncoder.encode(cate_value)).append("&limit=").append(limit).append("&page=").append(page).append("&sex=")
                .append(UrlEncoder.encode(sex_value)).append("&book_status_name=").append(UrlEncoder.encode(status_value)).toString();
        // is_free is added only when free_value is non-null, so an empty string still adds
        // "is_free=" with no value.
        if (free_value != null) {
            url = url + "&is_free=" + free_value;
        }
        NetRepository.getInstance().getDataList(new NovelInfo.NovelInfoListParser(), url, callback);
    }
    public void getPushList(String bookId, String sex_value, int page, String limit, NetRepository.ILoadDataListCallback<NovelPushData> callback) {
        // limit is a String here and is appended verbatim. For example, page 2, limit "20" and sex
        // "1" give ?page=2&limit=20&sex=1&book_id=… followed by the raw bookId.
        String url = BASE_URL + "/novel/push/list?page=" + page + "&limit=" + limit + "&sex=" + UrlEncoder.encode(sex_value) + "&book_id=" + bookId;
        NetRepository.getInstance().getDataList(new NovelPushData.PushListParser(), url, callback);
    }

    public void searchBooks(String keyword, int page, String limit, NetRepository.ILoadDataListCallback<NovelInfo> callback) {
        // The keyword is encoded as UTF-8 form data, so "a b" becomes keyword=a+b, and a null
        // keyword becomes an empty keyword= parameter.
        String url = BASE_URL + "/novel/search/list?keyword=" + UrlEncoder.encode(keyword) + "&page=" + page + "&limit=" + limit;
        NetRepository.getInstance().getDataList(new NovelInfo.NovelInfoListParser(), url, callback);
    }
    public void getTodayBooks(String sex, NetRepository.ILoadDataListCallback<NovelInfo> callback) {
        String url = new StringBuilder(BASE_URL + "/novel/today/list?sex=").append(UrlEncoder.encode(sex)).toString();
        // Uses NovelInfoArrayParser, not the NovelInfoListParser that rankings and search use.
        NetRepository.getInstance().getDataList(new NovelInfo.NovelInfoArrayParser(), url, callback);
    }

}
