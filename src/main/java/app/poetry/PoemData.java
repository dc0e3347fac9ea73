/*
 * Holds one poem with its author, dynasty, category, tag, title, content, analysis text and two
 * urls, read from JSON. Three parsers cover three response shapes. PoemListParser takes an array
 * directly under "msg". PoemMsgDataListParser takes the array under "msg" then "data" and reuses
 * its parent's asList. PoemParser takes a single object under "msg". Each parser stores what it
 * finds in the inherited dataArray or dataObject during parseResponse, which asList or asData then
 * reads, so parsing comes first.
 */
package app.poetry;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;
import com.syritra.zminifwk.data.IDataParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class PoemData implements IDataBase {
    private String id;// 诗词id
    private String poet;// 作者
    /**
     * Never read from JSON: it is set only through setCount and otherwise stays null.
     */
    private String count;// 数量
    private String dynasty;// 年代
    private String category;// 类型
    private String tag;// 标签
    private String title;// 标题
    private String poetInfoUrl;// 作者信息url
    private String url;
    private String content;// 诗词内容
    private String appreciativeAnalysis;// 诗词创作背景及赏析

    public String getAppreciativeAnalysis() {
        return appreciativeAnalysis;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getId() {
        return id;
    }

    public String getPoet() {
        return poet;
    }

    public String getPoetInfoUrl() {
        return poetInfoUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPoet(String poet) {
        this.poet = poet;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // A null object returns false without touching any field. No try block is needed, because
        // optString returns an empty string for a missing key rather than throwing.
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            poet = jsonObject.optString("poet");
            dynasty = jsonObject.optString("dynasty");
            category = jsonObject.optString("category");
            tag = jsonObject.optString("tag");
            title = jsonObject.optString("title");
            poetInfoUrl = jsonObject.optString("poet_info_url");
            url = jsonObject.optString("url");
            content = jsonObject.optString("content");
            appreciativeAnalysis = jsonObject.optString("appreciative_analysis");
            return true;
        }
        return false;
    }

    public static class PoemListParser extends CommonParser implements IDataListParser<PoemData> {
        @Override
        public ArrayList<PoemData> asList() {
            // Works on dataArray as set by this class's parseResponse or by the override in
            // PoemMsgDataListParser.
            return parseList(PoemData::new, dataArray);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                dataArray = root.optJSONArray("msg");
                if (null != dataArray) {
                    ret = true;
                }
            }
            return ret;
        }
    }

    public static class PoemMsgDataListParser extends PoemListParser {
        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // When "msg" is not an object, dataArray is not reassigned, so the check below
                // sees whatever it held before this call.
                JSONObject msg = root.optJSONObject("msg");
                if (null != msg) {
                    dataArray = msg.optJSONArray("data");
                }
                if (null != dataArray) {
                    ret = true;
                }
            }
            return ret;
        }
    }

    public static class PoemParser extends CommonParser implements IDataParser<PoemData> {
        @Override
        public PoemData asData() {
            return parseObject(PoemData::new, dataObject);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // A single poem lives directly under "msg" as an object; an array there yields
                // false.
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
        // Ends with a newline, so a list of poems prints one entry per line. count prints as null
        // unless setCount was called.
        final StringBuilder sb = new StringBuilder("PoemData{");
        sb.append("id='").append(id).append('\'');
        sb.append(", poet='").append(poet).append('\'');
        sb.append(", count='").append(count).append('\'');
        sb.append(", dynasty='").append(dynasty).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", tag='").append(tag).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", poetInfoUrl='").append(poetInfoUrl).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append('}');
        sb.append('\n');
        return sb.toString();
    }
}
