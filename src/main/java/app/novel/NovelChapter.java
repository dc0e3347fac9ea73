/*
 * Holds one chapter of a book, read from a flat JSON object whose snake_case keys map onto string
 * fields, with setters so callers can also fill or change it by hand. ChapterParser pulls the
 * "msg" object out of a response in parseResponse and turns it into a chapter in asData, so the
 * two calls must come in that order. toString prints every field, chapter text included.
 */
package app.novel;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataParser;

import org.json.JSONObject;

public class NovelChapter implements IDataBase {
    private String id;
    private String chapterTitle;// 章节标题
    private String chapterContent;// 章节内容
    private String dap;
    /**
     * Kept as a string as delivered, not parsed to a number, so any arithmetic on it needs an
     * explicit conversion first.
     */
    private String chapterCount;// 章节数
    private String title;// 书籍标题
    private String pushTitle;
    private String webName;// 网站名称
    private String chapterIndex;

    public String getChapterContent() {
        return chapterContent;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public String getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getDap() {
        return dap;
    }

    public String getId() {
        return id;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getWebName() {
        return webName;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterIndex(String chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setDap(String dap) {
        this.dap = dap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // There is no null guard here: a null object throws NullPointerException inside the try,
        // which the catch prints and turns into false. For a non-null object, each absent key
        // becomes an empty string through optString, so the read succeeds.
        try {
            id = jsonObject.optString("id");
            chapterTitle = jsonObject.optString("chapter_title");
            chapterContent = jsonObject.optString("chapter_content");
            dap = jsonObject.optString("dap");
            chapterCount = jsonObject.optString("chapter_count");
            title = jsonObject.optString("title");
            pushTitle = jsonObject.optString("push_title");
            webName = jsonObject.optString("web_name");
            chapterIndex = jsonObject.optString("chapter_index");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class ChapterParser extends CommonParser implements IDataParser<NovelChapter> {
        @Override
        public NovelChapter asData() {
            // Builds from dataObject, which holds the "msg" object stored by the last successful
            // parseResponse. Calling this before any parse works on dataObject as it stands.
            return parseObject(NovelChapter::new, dataObject);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // A "msg" that is missing or not an object leaves dataObject null, and the call
                // returns false.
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
        // The label reads NovelChapterData rather than the class name. The output includes the
        // whole chapter content, so it can be long.
        final StringBuilder sb = new StringBuilder("NovelChapterData{");
        sb.append("id='").append(id).append('\'');
        sb.append(", chapterTitle='").append(chapterTitle).append('\'');
        sb.append(", chapterContent='").append(chapterContent).append('\'');
        sb.append(", dap='").append(dap).append('\'');
        sb.append(", chapterCount='").append(chapterCount).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", pushTitle='").append(pushTitle).append('\'');
        sb.append(", webName='").append(webName).append('\'');
        sb.append(", chapterIndex='").append(chapterIndex).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
