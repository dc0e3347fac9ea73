/*
 * Models one pushed book entry: book id, title, a first chapter's title and content, a push title,
 * a type name, a source id and a site name, all read as strings from JSON. PushListParser takes
 * the array found directly under "msg" in parseResponse and builds the list in asList, so the
 * parse call must come first. Setters let callers fill an entry without JSON.
 */
package app.novel;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelPushData implements IDataBase {
    private String bookId;
    private String title;
    /**
     * Together with oneChapterTitle, this carries one chapter inline in the entry, read from
     * one_chapter_content and one_chapter_title.
     */
    private String oneChapterContent;
    private String oneChapterTitle;
    private String pushTitle;
    private String typeName;
    private String sourceId;
    private String webName;

    public String getBookId() {
        return bookId;
    }

    public String getOneChapterContent() {
        return oneChapterContent;
    }

    public String getOneChapterTitle() {
        return oneChapterTitle;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getWebName() {
        return webName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setOneChapterContent(String oneChapterContent) {
        this.oneChapterContent = oneChapterContent;
    }

    public void setOneChapterTitle(String oneChapterTitle) {
        this.oneChapterTitle = oneChapterTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // There is no null guard. A null object raises NullPointerException, which the catch
        // prints and reports as false, so asList skips that slot. Missing keys become empty
        // strings.
        try {
            bookId = jsonObject.optString("book_id");
            title = jsonObject.optString("title");
            oneChapterContent = jsonObject.optString("one_chapter_content");
            oneChapterTitle = jsonObject.optString("one_chapter_title");
            pushTitle = jsonObject.optString("push_title");
            typeName = jsonObject.optString("type_name");
            sourceId = jsonObject.optString("source_id");
            webName = jsonObject.optString("web_name");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints every field, including the full inline chapter text.
        final StringBuilder sb = new StringBuilder("NovelPushData{");
        sb.append("bookId='").append(bookId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", oneChapterContent='").append(oneChapterContent).append('\'');
        sb.append(", oneChapterTitle='").append(oneChapterTitle).append('\'');
        sb.append(", pushTitle='").append(pushTitle).append('\'');
        sb.append(", typeName='").append(typeName).append('\'');
        sb.append(", sourceId='").append(sourceId).append('\'');
        sb.append(", webName='").append(webName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class PushListParser extends CommonParser implements IDataListParser<NovelPushData> {
        /**
         * Stays null until a parseResponse call whose envelope parses. A later call whose "msg" is
         * not an array resets it to null.
         */
        public JSONArray items = null;

        @Override
        public ArrayList<NovelPushData> asList() {
            // Always returns a list, never null: it is empty when items is null and leaves out
            // every element that is not a JSON object.
            ArrayList<NovelPushData> novels = new ArrayList<NovelPushData>();
            if (null != items) {
                for (int i = 0; i < items.length(); i++) {
                    NovelPushData n = new NovelPushData();
                    JSONObject j = items.optJSONObject(i);
                    if (n.readFromJson(j)) {
                        novels.add(n);
                    }
                }
            }
            return novels;
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // The result is true only when "msg" is an array, even an empty one, which asList
                // then turns into an empty list.
                items = root.optJSONArray("msg");
                if (null != items) {
                    ret = true;
                }
            }
            return ret;
        }
    }
}
