/*
 * Models one feed item read from JSON, with parsers that turn a response text into a list of items
 * or into a single item. ArticleListParser takes the array under msg of the parseEnvelope result.
 * In asList it asks its subclass's createItem for each element's object, so the subclass chooses
 * which ArticleData type gets filled. ArticleParser instead reads one object under msg and returns
 * it from asData. parseResponse must run before asList or asData, which read the value it stored
 * and otherwise return an empty list or null.
 */
package reader.feed;

import android.text.TextUtils;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;
import com.syritra.zminifwk.data.IDataParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleData implements IDataBase {

    /**
     * Each item starts as a large-image display with an empty image list. readFromJson here never
     * changes displayType, so it stays 1 unless a subclass sets it.
     */
    public ArticleData() {
        this.imgUrl = null;
        this.displayType = DISPLAY_TYPE_LARGE_IMAGE;
        this.smallImages = new ArrayList<String>();
    }

    /**
     * Values for displayType: 1 is a large image, 2 is small images, 3 is video.
     */
    public static final int DISPLAY_TYPE_LARGE_IMAGE = 1;
    public static final int DISPLAY_TYPE_SMALL_IMAGE = 2;
    public static final int DISPLAY_TYPE_VIDEO = 3;

    public String url;
    public String title;
    public String description;
    public String imgUrl;
    public String content;
    public int displayType;
    /**
     * Final, so readers only add to or clear this one list. getSmallImages hands out the same
     * instance, so callers can change it directly.
     */
    public final ArrayList<String> smallImages;
    public String detailUrl;
    public String source;
    public String date;
    public String id;
    public long duration;
    public String playCounts;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getDuration() {
        return duration;
    }

    public String getPlayCounts() {
        return playCounts;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getSmallImages() {
        return smallImages;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean readFromJson(JSONObject json) {
        if (json != null) {
            try {
                title = json.optString("title");
                description = json.optString("desc");
                imgUrl = json.optString("img");
                // An empty or missing img falls back to source_img. If both are absent, imgUrl
                // ends as an empty string, not the null set in the constructor.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = json.optString("source_img");
                }
                url = json.optString("url");
                detailUrl = json.optString("detail_url");
                source = json.optString("source");
                content = json.optString("content");
                id = json.optString("id");
                date = json.optString("date");

                // Entries are appended without clearing the list first, so a second readFromJson
                // on the same object adds to the images it already holds.
                JSONArray jsonSmallImages = json.optJSONArray("small_imgs");
                if(jsonSmallImages != null) {
                    for(int i = 0; i < jsonSmallImages.length(); i++) {
                        smallImages.add(jsonSmallImages.optString(i));
                    }
                }

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * T chooses the concrete type created for each element, while the returned list is typed as
     * ArticleData.
     */
    public static abstract class ArticleListParser<T extends ArticleData> extends CommonParser implements IDataListParser<ArticleData> {

        private JSONArray jsonArray = null;

        @Override
        public boolean parseResponse(String text) {
            JSONObject root = parseEnvelope(text);
            if (root != null) {
                // Here msg itself must be the array, unlike BookListParser's msg.data. A msg that
                // is not an array returns false.
                jsonArray = root.optJSONArray("msg");
                return jsonArray != null;
            }
            return false;
        }

        @Override
        public ArrayList<ArticleData> asList() {
            ArrayList<ArticleData> list = new ArrayList<ArticleData>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    T item = createItem();
                    // An element that is not an object comes back as null, so readFromJson returns
                    // false and the element is dropped.
                    if (item.readFromJson(jsonArray.optJSONObject(i))) {
                        list.add(item);
                    }
                }
            }
            return list;
        }

        /**
         * Called once per array element. Each call must return a fresh object, because returning
         * the same one would add one reference to the list many times.
         */
        public abstract T createItem();
    }

    public static class DefaultArticleListParser extends ArticleListParser<ArticleData> {

        @Override
        public ArticleData createItem() {
            return new ArticleData();
        }
    }

    public static class ArticleParser extends CommonParser implements IDataParser<ArticleData>{

        private JSONObject jsonObject = null;

        @Override
        public boolean parseResponse(String text) {
            JSONObject root = parseEnvelope(text);
            if (root != null) {
                // msg must be an object here. asData later builds the item from it.
                jsonObject = root.optJSONObject("msg");
                return jsonObject != null;
            }
            return false;
        }

        @Override
        public ArticleData asData() {
            if(jsonObject != null) {
                ArticleData data = new ArticleData();
                if(data.readFromJson(jsonObject)) {
                    return data;
                }
            }
            return null;
        }
    }
}
