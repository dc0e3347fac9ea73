/*
 * Builds request URLs for hot news, hot topics, news and video lists, categories, article details,
 * related articles and promotion lists, and hands each URL to NetRepository with the parser that
 * matches the response. buildUrl chooses the endpoint from the info type. For the video type it
 * also appends device fields read from the shared DeviceInfo, which init(context) loads. The
 * request methods return nothing and deliver their results only through the callbacks passed in.
 */
package app.data.repository;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import reader.feed.ArticleData;
import reader.feed.CategoryData;
import reader.feed.PromotionData;
import reader.feed.VideoData;
import app.util.DeviceInfo;
import app.util.LazyValue;
import com.syritra.zminifwk.data.repository.NetRepository;

/** 资讯模块数据请求
 *
 */
public class InformationRepository {

    private static final String TAG = "InformationRepository";
    /**
     * The constructor is private, so HOLDER's create() is the one place an instance is built, and
     * getInstance() returns that instance.
     */
    private static final LazyValue<InformationRepository> HOLDER = new LazyValue<InformationRepository>() {
        @Override
        public InformationRepository create() {
            return new InformationRepository();
        }
    };

    public static InformationRepository getInstance() {
        return HOLDER.get();
    }

    /**
     * Endpoint constants used by the request methods. The two hot lists use http, the others use
     * https, and the promotion list is on a separate host.
     */
    public static class InformationUrls {

        /** 热点咨询接口*/
        private static final String HOT_NEWS_URL = "http://fast-app.example/hot/news/list";
        /** 热点话题接口*/
        private static final String HOT_WEIBO_URL = "http://fast-app.example/hot/weibo/list?type=topicband";
        /** 新闻分类接口*/
        private static final String CATE_LIST_URL = "https://fast-app.example/news/cate/list";
        /** 新闻列表接口*/
        private static final String INFO_LIST_URL = "https://fast-app.example/news/info/list";
        /** 新闻详情接口*/
        private static final String INFO_DETAIL_URL = "https://fast-app.example/news/info/detail";
        /** 相关咨询接口*/
        private static final String REMOD_LIST_URL = "https://fast-app.example/news/remod/list";
        private static final String DATAOKE_LIST_URL = "https://dataoke-api.example/api/v1/dataoke/list";

        private static final String MIX_CATE_URL = "https://fast-app.example/mixNews/cate";
        private static final String MIX_NEWS_LIST_URL = "https://fast-app.example/mixNews/news/list";
        private static final String RELATED_URL = "https://fast-app.example/api/data/related";

        private InformationUrls() {}
    }

    /**
     * The info type chooses both the endpoint in buildUrl and the parser in getArticleList, and
     * any type other than 0, 1 and 4 falls through to the default news list.
     */
    public static class InfoConstants {
        /** 资讯类型*/
        public static final int INFO_TYPE_RE_DIAN = 0;
        public static final int INFO_TYPE_HUA_TI = 1;
        public static final int INFO_TYPE_SELF = 2;
        public static final int INFO_TYPE_QING_BAO = 3;
        // 视频列表
        public static final int INFO_TYPE_BAI_DU = 4;


        public static final String INFO_SOURCE_TM = "tmall";
        public static final String INFO_SOURCE_JD = "jd";
    }

    /**
     * Filled by init(context); buildUrl reads the screen size and Android ID from it when building
     * video requests.
     */
    private final DeviceInfo mDeviceInfo;
    private InformationRepository() {
        mDeviceInfo = new DeviceInfo();
    }

    /**
     * The two hot types ignore cateId and paging and use fixed URLs. The video type builds page,
     * limit and cate_id and then adds device fields. Every other type uses the news list with
     * cate_id, page_num and page_size.
     */
    private String buildUrl(int infoType, String cateId, int pageNum, int pageSize) {
        String url;

        switch (infoType) {
            case InfoConstants.INFO_TYPE_RE_DIAN:
                url = InformationUrls.HOT_NEWS_URL;
                break;
            case InfoConstants.INFO_TYPE_HUA_TI:
                url = InformationUrls.HOT_WEIBO_URL;
                break;
            case InfoConstants.INFO_TYPE_BAI_DU:
                // With page 2, size 10 and cate "5", the URL starts as
                // …/mixNews/news/list?page=2&limit=10&cate_id=5, and the device fields are added
                // after that.
                url = InformationUrls.MIX_NEWS_LIST_URL + "?" + "page=" + pageNum + "&limit=" + pageSize + "&cate_id=" + cateId;

                url += "&deviceType=1";
                url += "&osType=1";
                // OS release, board and model come from android.os.Build, while screen size and
                // Android ID come from DeviceInfo as loaded by init.
                url += "&osVersion=" + Build.VERSION.RELEASE;
                url += "&vendor=" + Build.BOARD;
                url += "&model=" + Build.MODEL;
                url += "&width=" + mDeviceInfo.getScreenWidth();
                url += "&height=" + mDeviceInfo.getScreenHeight();
                url += "&androidId=" + mDeviceInfo.getAndroidId();
                url += "&projectType=qudu";
                break;
            default:
                url = InformationUrls.INFO_LIST_URL + "?cate_id=" + cateId + "&page_num=" + pageNum + "&page_size=" + pageSize;
                break;
        }

        // Logs every built URL at warning level, including the device fields.
        Log.w(TAG, "makeUrl " + url);
        return url;
    }

    /**
     * Any failure while loading device info, including errors, is printed and swallowed, so later
     * requests still go out with whatever DeviceInfo holds at that point.
     */
    public void init(Context context) {
        try {
            mDeviceInfo.loadDeviceInfo(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void getArticleDetail(String id, NetRepository.ILoadDataCallback<ArticleData> callback) {
        // id is appended as given, and the response is parsed into a single ArticleData.
        String url = InformationUrls.INFO_DETAIL_URL + "?news_id=" + id;
        NetRepository.getInstance().getData(new ArticleData.ArticleParser(), url, callback);
    }

    public void getArticleList(int infoType, String cateId, int pageNum, int pageSize, NetRepository.ILoadDataListCallback<ArticleData> callback) {
        String url = buildUrl(infoType, cateId, pageNum, pageSize);
        // Only the video type adds contentType=3 to the URL and swaps in the video list parser;
        // every other type uses the default article list parser.
        if(infoType == InfoConstants.INFO_TYPE_BAI_DU) {
            url = url + "&contentType=3";
            NetRepository.getInstance().getDataList(new VideoData.VideoListParser(), url, callback);
        }
        else
            NetRepository.getInstance().getDataList(new ArticleData.DefaultArticleListParser(), url, callback);
    }

    public void getCategories(int infoType, NetRepository.ILoadDataListCallback<CategoryData> callback) {
        // Only type 2 and the video type have category endpoints. For any other type nothing is
        // requested and the callback is not called.
        if(infoType == InfoConstants.INFO_TYPE_SELF)
            NetRepository.getInstance().getDataList(new CategoryData.CategoryListParser(), InformationUrls.CATE_LIST_URL, callback);
        else if (infoType == InfoConstants.INFO_TYPE_BAI_DU)
            NetRepository.getInstance().getDataList(new CategoryData.CategoryListParser(), InformationUrls.MIX_CATE_URL, callback);
    }

    public void getDataokeList(String source_type, int pageNumber, int limit, NetRepository.ILoadDataListCallback<PromotionData> callback) {
        // en_type is always 0. With source_type "jd", page 1 and limit 20, the query is
        // ?en_type=0&source_type=jd&page=1&limit=20.
        String url = InformationUrls.DATAOKE_LIST_URL + "?en_type=" + 0 + "&source_type=" + source_type + "&page=" + pageNumber + "&limit=" + limit;
        NetRepository.getInstance().getDataList(new PromotionData.PromotionListParser(), url, callback);
    }

    public void getRemodList(String newsId, int pageNumber, int limit, NetRepository.ILoadDataListCallback<ArticleData> callback) {
        // Related articles for one news id use the same paging names as the news list, page_num
        // and page_size, and the same default article list parser.
        String url = InformationUrls.REMOD_LIST_URL + "?news_id=" + newsId + "&page_num=" + pageNumber + "&page_size=" + limit;
        NetRepository.getInstance().getDataList(new ArticleData.DefaultArticleListParser(), url, callback);
    }

}
