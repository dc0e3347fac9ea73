/*
 * Reads a category's id and name from JSON, trying a fallback key for each. CategoryListParser
 * turns the array under msg of a parsed response into such objects.
 */
package reader.feed;

import android.text.TextUtils;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryData implements IDataBase {

    /**
     * Both start as empty strings, so the getters return "" rather than null before any read.
     */
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean readFromJson(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            // id falls back to cate_id and name falls back to cate when the first key is missing
            // or empty. For example, {cate_id:"7", cate:"Poetry"} gives id 7 and name Poetry.
            if (TextUtils.isEmpty(id)){
                id = json.optString("cate_id");
            }
            name = json.optString("name");
            if (TextUtils.isEmpty(name)) {
                name = json.optString("cate");
            }
            // Any non-null object counts as read, even one with neither key, which leaves both
            // fields empty.
            return true;
        }
        return false;
    }

    public static class CategoryListParser extends CommonParser implements IDataListParser<CategoryData> {

        private JSONArray jsonArray = null;

        @Override
        public boolean parseResponse(String text) {
            JSONObject root = parseEnvelope(text);
            if (root != null) {
                jsonArray = root.optJSONArray("msg");
                return jsonArray != null;
            }
            return false;
        }

        @Override
        public ArrayList<CategoryData> asList() {
            ArrayList<CategoryData> list = new ArrayList<CategoryData>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    CategoryData item = new CategoryData();
                    if (item.readFromJson(jsonArray.optJSONObject(i))) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
    }
}
