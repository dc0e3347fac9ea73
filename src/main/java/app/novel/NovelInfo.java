/*
 * Describes one book (ids, title, summary, author, category, cover, word count, status and push
 * flags) read from JSON. Two parsers differ only in where the array sits in the response.
 * NovelInfoListParser expects the array under "msg" then "data", while NovelInfoArrayParser reuses
 * its asList and finds the array directly at "msg". Both store the array in the shared items field
 * during parseResponse, which must run before asList.
 */
package app.novel;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelInfo implements IDataBase {

    private String id;
    private String bookId;
    private String title;// 书名
    private String summary;// 书籍简介
    private String bookStatusName;
    private String webName;// 书源
    private String cover;// 书籍图片url
    private String wordCount;// 书籍字数
    private String url;// 书籍搜索url
    private String author;// 书籍作者
    private String category;// 书籍类别
    /**
     * Read as an integer that defaults to 0 when the key is missing or not numeric.
     */
    private int isPush;// 是否推荐本书
    private String pushUrl;

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookStatusName() {
        return bookStatusName;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public int getIsPush() {
        return isPush;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getWebName() {
        return webName;
    }

    public String getWordCount() {
        return wordCount;
    }

    /**
     * Overwrites only these five fields and leaves ids, urls, status and counts as they were, for
     * example after a JSON read.
     */
    public void setBookInfo(String title, String summary, String category, String author, String cover) {
        this.title = title;
        this.summary = summary;
        this.category = category;
        this.author = author;
        this.cover = cover;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        // Several fields take keys with other names: summary from "descr", cover from "pic",
        // wordCount from "words_cnt" and category from "cate". A null object throws
        // NullPointerException, which the catch turns into false.
        try {
            id = jsonObject.optString("id");
            bookId = jsonObject.optString("book_id");
            title = jsonObject.optString("title");
            summary = jsonObject.optString("descr");
            bookStatusName = jsonObject.optString("book_status_name");
            webName = jsonObject.optString("web_name");
            cover = jsonObject.optString("pic");
            wordCount = jsonObject.optString("words_cnt");
            url = jsonObject.optString("url");
            author = jsonObject.optString("author");
            category = jsonObject.optString("cate");
            isPush = jsonObject.optInt("is_push", 0);
            pushUrl = jsonObject.optString("push_url");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class NovelInfoListParser extends CommonParser implements IDataListParser<NovelInfo> {

        /**
         * Public, so NovelInfoArrayParser fills the same field through its own parseResponse and
         * shares this asList.
         */
        public JSONArray items = null;

        @Override
        public ArrayList<NovelInfo> asList() {
            // This returns an empty list, not null, when no array is held. Entries that are not
            // objects are skipped, so three entries with one number among them give two books.
            ArrayList<NovelInfo> novels = new ArrayList<>();
            if (null != items) {
                for (int i = 0; i < items.length(); i++) {
                    NovelInfo n = new NovelInfo();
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
                JSONObject msg = root.optJSONObject("msg");
                if (msg != null) {
                    // Both "msg" and its "data" member must be present with the right types for a
                    // true result. If "msg" is not an object, items keeps the value from any
                    // earlier call.
                    items = msg.optJSONArray("data");
                    if (null != items) {
                        ret = true;
                    }
                }
            }
            return ret;
        }
    }

    public static class NovelInfoArrayParser extends NovelInfoListParser {
        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                // Here "msg" is itself the array. A "msg" array therefore fails the parent's
                // object check but passes this one.
                items = root.optJSONArray("msg");
                if (null != items) {
                    ret = true;
                }
            }
            return ret;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NovelData{");
        sb.append("id='").append(id).append('\'');
        sb.append(", bookId='").append(bookId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", summary='").append(summary).append('\'');
        sb.append(", bookStatusName='").append(bookStatusName).append('\'');
        sb.append(", webName='").append(webName).append('\'');
        sb.append(", cover='").append(cover).append('\'');
        sb.append(", wordCount='").append(wordCount).append('\'');
        // The url field is labelled searchUrl in this output.
        sb.append(", searchUrl='").append(url).append('\'');
        sb.append(", author='").append(author).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", isPush=").append(isPush);
        sb.append(", pushUrl='").append(pushUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
