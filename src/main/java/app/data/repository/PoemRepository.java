/*
 * Builds GET URLs for the poetry service: the poet index, poet details and lists, poem details,
 * paged poem lists and random poems. Every query carries en_type=0. The paged list and random
 * queries both call buildFilter to append optional poet, dynasty and tag filters. Each URL goes to
 * NetRepository with a parser for the expected result, and results reach the caller through its
 * callback.
 */
package app.data.repository;

import android.text.TextUtils;
import app.poetry.Dynasty;
import app.poetry.PoemData;
import app.poetry.Poet;
import app.util.LazyValue;
import com.syritra.zminifwk.data.repository.NetRepository;

/** 古诗
 */
public class PoemRepository {

    private static final String TAG = "PoemRepository";
    private static final String BASE_URL = "https://poet-api.example";

    /**
     * getInstance() returns the object HOLDER supplies through create().
     */
    private static final LazyValue<PoemRepository> HOLDER = new LazyValue<PoemRepository>() {
        @Override
        public PoemRepository create() {
            return new PoemRepository();
        }
    };

    /**
     * Adds a parameter only for a non-empty value, so both null and "" leave it out. The result
     * begins with & because it is appended after the existing parameters; for example, poet null,
     * dynasty "Tang" and tag "" give "&dynasty=Tang".
     */
    private String buildFilter(String poet, String dynasty, String tag) {
        String filter = "";
        if (!TextUtils.isEmpty(poet)) {
            filter = filter + "&poet=" + UrlEncoder.encode(poet);
        }
        if (!TextUtils.isEmpty(dynasty)) {
            filter = filter + "&dynasty=" + UrlEncoder.encode(dynasty);
        }
        if (!TextUtils.isEmpty(tag)) {
            filter = filter + "&tag=" + UrlEncoder.encode(tag);
        }
        return filter;
    }

    public static PoemRepository getInstance() {
        return HOLDER.get();
    }

    public void getPoetIndex(NetRepository.ILoadDataListCallback<Dynasty> callback) {
        String url = BASE_URL + "/api/v1/poet/index?en_type=0";
        NetRepository.getInstance().getDataList(new Dynasty.DynastyListParser(), url, callback);
    }

    public void getPoetryDetail(String poetryIndex, NetRepository.ILoadDataCallback<PoemData> callback) {
        String url = new StringBuilder(BASE_URL + "/api/v1/poetry/detail?en_type=0&id=").append(UrlEncoder.encode(poetryIndex)).toString();
        NetRepository.getInstance().getData(new PoemData.PoemParser(), url, callback);
    }

    public void getPoetryList(String poet, String dynasty, String tag, int page, int limit, NetRepository.ILoadDataListCallback<PoemData> callback) {
        // Page and limit are raised to at least 1, so page 0 becomes page=1 and a limit of -5
        // becomes limit=1. getRandomPoetry does not clamp its limit this way.
        int pageIndex = Math.max(1, page);
        int listLimit = Math.max(1, limit);
        String url = BASE_URL + "/api/v1/poetry/list?en_type=0&limit=" + listLimit + "&page=" + pageIndex;
        url = url + buildFilter(poet, dynasty, tag);
        NetRepository.getInstance().getDataList(new PoemData.PoemMsgDataListParser(), url, callback);
    }

    public void getPoetDetail(String poetName, NetRepository.ILoadDataCallback<Poet> callback) {
        String url = new StringBuilder(BASE_URL + "/api/v1/poet/detail?en_type=0&name=").append(UrlEncoder.encode(poetName)).toString();
        NetRepository.getInstance().getData(new Poet.PoetParser(), url, callback);
    }

    public void getPoetList(String dynasty, NetRepository.ILoadDataListCallback<Poet> callback) {
        // Unlike the optional filters, dynasty is always sent here, and a null value becomes an
        // empty dynasty= parameter through UrlEncoder.
        String url = new StringBuilder(BASE_URL + "/api/v1/poet/list?en_type=0&dynasty=").append(UrlEncoder.encode(dynasty)).toString();
        NetRepository.getInstance().getDataList(new Poet.PoetListParser(), url, callback);
    }

    public void getRandomPoetry(int random, String poet, String dynasty, String tag, int limit, NetRepository.ILoadDataListCallback<PoemData> callback) {
        String url = BASE_URL + "/api/v1/poetry/random?en_type=0&random=" + random + "&limit=" + limit;
        url = url + buildFilter(poet, dynasty, tag);
        // Random poems are parsed with PoemListParser, while paged lists use
        // PoemMsgDataListParser.
        NetRepository.getInstance().getDataList(new PoemData.PoemListParser(), url, callback);
    }

}
