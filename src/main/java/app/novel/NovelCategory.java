/*
 * Maps one category record (a name, a picture string and an integer count) from JSON. Its nested
 * parser turns a response whose "msg" member is an array into a list of these records. Callers run
 * parseResponse first, so that items is set, and then call asList.
 */
package app.novel;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelCategory implements IDataBase {
    private String cate;
    private String pic;
    private int count;

    public int getCount() {
        return count;
    }

    public String getPic() {
        return pic;
    }

    public String getCate() {
        return cate;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // A null object yields false, so asList drops that slot. Missing keys give empty strings
        // and a count of 0.
        if (jsonObject != null) {
            try {
                cate = jsonObject.optString("cate");
                pic = jsonObject.optString("pic");
                count = jsonObject.optInt("count");
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static class CategoryListParser extends CommonParser implements IDataListParser<NovelCategory> {
        /**
         * Holds the "msg" array from the last parseResponse call. If parseEnvelope yields null,
         * the previous array stays in place.
         */
        public JSONArray items = null;

        @Override
        public ArrayList<NovelCategory> asList() {
            ArrayList<NovelCategory> categories = new ArrayList<>();
            if (null != items) {
                for (int i = 0; i < items.length(); i++) {
                    NovelCategory category = new NovelCategory();
                    JSONObject j = items.optJSONObject(i);
                    if (category.readFromJson(j)) {
                        categories.add(category);
                    }
                }
            } else {
                // With no array, the result is null rather than an empty list. An array of an
                // object, a string and an object yields two categories, because the string slot
                // reads as a null object.
                categories = null;
            }
            return categories;
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                items = root.optJSONArray("msg");
                if (null != items) {
                    ret = true;
                }
            }
            return ret;
        }
    }
}
