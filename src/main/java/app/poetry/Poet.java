/*
 * Describes one poet (dynasty, id, name, picture url, poem counts in digits and in Chinese, page
 * url) read from JSON. It is also the element type Dynasty builds for each entry of its "poets"
 * array. PoetListParser reads an array under "msg" then "data", and PoetParser reads a single
 * object under "msg". Each stores its result in an inherited field during parseResponse, for
 * asList or asData to use afterwards.
 */
package app.poetry;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;
import com.syritra.zminifwk.data.IDataParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Poet implements IDataBase {


    private String dynasty; // 朝代名称
    private String id;  // 诗人ID
    private String name;  // 诗人名字
    private String pic;  // 诗人头像的url
    /**
     * Kept as a string, so comparing or summing counts needs parsing first.
     */
    private String poetryCount;  // 诗人创作的诗词的数量
    private String poetryCountZh;  // 诗词数量（中文）
    private String url;   // 诗人页面的url

    public Poet() {
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPoetryCount() {
        return poetryCount;
    }

    public String getPoetryCountZh() {
        return poetryCountZh;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // Null input returns false, which Dynasty uses to drop non-object entries from its poets
        // array. Missing keys read as empty strings.
        if (jsonObject != null) {
            dynasty = jsonObject.optString("dynasty");
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            pic = jsonObject.optString("pic");
            poetryCount = jsonObject.optString("poetry_count");
            poetryCountZh = jsonObject.optString("poetry_count_zh");
            url = jsonObject.optString("url");
            return true;
        } else {
            return false;
        }
    }

    public static class PoetListParser extends CommonParser implements IDataListParser<Poet> {
        @Override
        public ArrayList<Poet> asList() {
            return parseList(Poet::new, dataArray);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                JSONObject msgObj = root.optJSONObject("msg");
                if (msgObj != null) {
                    dataArray = msgObj.optJSONArray("data");
                    // True only when "msg" is an object whose "data" member is an array. An empty
                    // array still counts as success.
                    ret = dataArray != null ;
                }
            }
            return ret;
        }
    }

    public static class PoetParser extends CommonParser implements IDataParser<Poet> {
        @Override
        public Poet asData() {
            return parseObject(Poet::new, dataObject);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // Here "msg" must be the poet object itself, unlike the list parser, which needs
                // "msg" to wrap a "data" array.
                dataObject = root.optJSONObject("msg");
                if (null != dataObject) {
                    ret = true;
                }
            }
            return ret;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PoetData{");
        sb.append("dynasty='").append(dynasty).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        // The pic field is printed under the label photoUrl, and a newline ends the text.
        sb.append(", photoUrl='").append(pic).append('\'');
        sb.append(", poetryCount='").append(poetryCount).append('\'');
        sb.append(", poetryCountZh='").append(poetryCountZh).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        sb.append('\n');
        return sb.toString();
    }
}
