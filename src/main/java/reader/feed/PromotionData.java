/*
 * Holds one promotion entry read from JSON: titles, a promotion URL, source details, a deep link
 * with its package name, and a cover image URL. PromotionListParser converts a response text into
 * a list of these entries. parseResponse looks for the array under msg.data of the parseEnvelope
 * result. asList then creates one PromotionData per element and keeps only those whose
 * readFromJson succeeds, which requires a non-empty id. parseResponse must be called before
 * asList.
 */
package reader.feed;

import android.text.TextUtils;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionData implements IDataBase {
    public PromotionData() {
    }

    /**
     * All fields are null until readFromJson runs. After a read, absent keys become empty strings
     * through optString.
     */
    private String title;
    private String id;
    private String promotionTitle;
    private String promotionUrl;
    private String createAt;
    private String sourceType;
    private String sourceName;
    private String sourceUrl;

    private String fastDeepLink;
    private String deepLinkPackageName;
    private String coverImageUrl;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getDeepLinkPackageName() {
        return deepLinkPackageName;
    }

    public String getFastDeepLink() {
        return fastDeepLink;
    }

    public String getId() {
        return id;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean readFromJson(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            id = json.optString("id");
            // The keys commision_title and commision_url feed promotionTitle and promotionUrl. The
            // keys source and package feed sourceName and deepLinkPackageName.
            promotionTitle = json.optString("commision_title");
            promotionUrl = json.optString("commision_url");
            createAt     = json.optString("create_at");
            sourceType   = json.optString("source_type");
            sourceName   = json.optString("source");
            sourceUrl    = json.optString("source_url");
            fastDeepLink = json.optString("fast_deep_link");
            deepLinkPackageName = json.optString("package");
            coverImageUrl = json.optString("img_url");

            // Every field is written first, and success depends on id alone. An entry without an
            // id returns false but still holds the other values, and the list parser leaves it
            // out.
            return !TextUtils.isEmpty(id);
        }
        return false;
    }

    @Override
    public String toString() {
        return "QingBaoData{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", promotionTitle='" + promotionTitle + '\'' +
                ", promotionUrl='" + promotionUrl + '\'' +
                ", createAt='" + createAt + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", fastDeepLink='" + fastDeepLink + '\'' +
                ", deepLinkPackageName='" + deepLinkPackageName + '\'' +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                '}';
    }

    public static class PromotionListParser extends CommonParser implements IDataListParser<PromotionData>{

        private JSONArray jsonArray = null;

        @Override
        public boolean parseResponse(String text) {
            JSONObject root = parseEnvelope(text);
            if (root != null) {
                JSONObject msgObject = root.optJSONObject("msg");
                // A missing or non-object msg yields a null array, which replaces any array kept
                // from an earlier call. After such a failure, asList returns an empty list.
                jsonArray = msgObject != null ? msgObject.optJSONArray("data") : null;
                return jsonArray != null;
            }
            return false;
        }

        @Override
        public ArrayList<PromotionData> asList() {
            ArrayList<PromotionData> list = new ArrayList<PromotionData>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    PromotionData item = new PromotionData();
                    // Elements that are not objects, or that have an empty id, are dropped.
                    if (item.readFromJson(jsonArray.optJSONObject(i))) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
    }
}
