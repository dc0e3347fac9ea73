/*
 * Holds one book record read from a JSON object, and the nested BookListParser turns a response
 * text into a list of such records. parseResponse finds an array under msg.data of the object that
 * parseEnvelope returns and keeps it in jsonArray. asList then builds one BookData per element
 * through readFromJson and keeps only those that read successfully. parseResponse must run before
 * asList, because asList reads the array that call stored. Besides readFromJson, only setDetails
 * changes fields, and it overwrites five of them.
 */
package reader.book;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookData implements IDataBase {

    public BookData() {

    }

    /**
     * Every string field is null until readFromJson runs. After a read, a key that is absent from
     * the JSON gives an empty string rather than null, because optString defaults to one.
     */
    private String id;
    private String bookId;
    private String title;
    private String summary;
    private String bookStatusName;
    private String webName;
    private String cover;
    private String wordCount;
    private String searchUrl;
    private String author;
    private String category;

    /**
     * Read with optInt and a default of 0, so a missing or non-numeric is_push leaves 0 here.
     */
    private int isPush;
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

    public String getSearchUrl() {
        return searchUrl;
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

    @Override
    public String toString() {
        return "BookData{" +
                "id='" + id + '\'' +
                ", bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", bookStatusName='" + bookStatusName + '\'' +
                ", webName='" + webName + '\'' +
                ", cover='" + cover + '\'' +
                ", wordCount='" + wordCount + '\'' +
                ", searchUrl='" + searchUrl + '\'' +
                ", author='" + author + '\'' +
                ", category='" + category + '\'' +
                ", isPush=" + isPush +
                ", pushUrl='" + pushUrl + '\'' +
                '}';
    }

    /**
     * Overwrites title, summary, category, author and cover with no null check, so passing null
     * clears a value that readFromJson had set. The other fields keep what was read.
     */
    public void setDetails(String title, String summary, String category, String author, String cover) {
        this.title = title;
        this.summary = summary;
        this.category = category;
        this.author = author;
        this.cover = cover;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        try {
            // A null jsonObject throws here and ends in the catch, so readFromJson returns false and
            // BookListParser leaves that entry out.
            id = jsonObject.optString("id");
            bookId = jsonObject.optString("book_id");
            title = jsonObject.optString("title");
            // The JSON keys descr, pic, words_cnt and cate feed summary, cover, wordCount and
            // category, so the key names differ from the field names.
            summary = jsonObject.optString("descr");
            bookStatusName = jsonObject.optString("book_status_name");
            webName = jsonObject.optString("web_name");
            cover = jsonObject.optString("pic");
            wordCount = jsonObject.optString("words_cnt");
            searchUrl = jsonObject.optString("url");
            author = jsonObject.optString("author");
            category = jsonObject.optString("cate");

            isPush = jsonObject.optInt("is_push", 0);
            pushUrl = jsonObject.optString("push_url");
            // Any non-null object succeeds, even one with none of these keys, and then every
            // string field is left empty.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class BookListParser extends CommonParser implements IDataListParser<BookData>{

        /**
         * Public, and holds the array found by parseResponse. While it is null, asList returns an
         * empty list. A later call that finds no msg leaves the earlier array in place. A later
         * call whose msg lacks data resets it to null.
         */
        public JSONArray jsonArray = null;

        @Override
        public boolean parseResponse(String text) {
            JSONObject root = parseEnvelope(text);
            if (root != null) {
                // Expects the shape {msg:{data:[...]}}. A missing msg, or a data entry that is not
                // an array, makes the call return false.
                JSONObject msg = root.optJSONObject("msg");
                if (msg != null) {
                    jsonArray = msg.optJSONArray("data");
                    return jsonArray != null;
                }
            }

            return false;
        }

        @Override
        public ArrayList<BookData> asList() {
            ArrayList<BookData> list = new ArrayList<BookData>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookData item = new BookData();
                    // optJSONObject gives null for an element that is not an object, so
                    // readFromJson fails and the element is skipped. The list can therefore be
                    // shorter than the array.
                    if (item.readFromJson(jsonArray.optJSONObject(i))) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
    }
}
