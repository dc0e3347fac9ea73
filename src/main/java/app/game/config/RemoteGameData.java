/*
 * Pulls game metadata from a JSON response whose fields sit under a top-level "data" object,
 * filling id, title, icon and game_url and skipping every other key at both levels. Parse errors
 * are printed and swallowed, so the caller gets whatever fields were read before the failure, with
 * the rest null.
 */
package app.game.config;

import android.text.TextUtils;
import android.util.JsonReader;

import app.galvozo.support.FileUtil;

import java.io.Reader;

/**
 * 远程游戏数据
 */
public class RemoteGameData {
    /**
     * Each field is null when its key is absent or when parsing stopped before reaching it.
     */
    private String id;
    private String title;
    private String iconUrl;
    private String gameUrl;

    public static RemoteGameData createFromReader(final Reader reader) {
        final RemoteGameData ret = new RemoteGameData();
        final JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            String tag = "";
            while (jsonReader.hasNext()) {
                tag = jsonReader.nextName();
                // If "data" appears more than once, later values overwrite earlier ones.
                if (TextUtils.equals(tag, "data")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        tag = jsonReader.nextName();
                        if (TextUtils.equals(tag, "id")) {
                            ret.id = jsonReader.nextString();
                        } else if (TextUtils.equals(tag, "title")) {
                            ret.title = jsonReader.nextString();
                        } else if (TextUtils.equals("icon", tag)) {
                            ret.iconUrl = jsonReader.nextString();
                        } else if (TextUtils.equals("game_url", tag)) {
                            ret.gameUrl = jsonReader.nextString();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Closing the JsonReader also closes the Reader passed in, so this method takes ownership
        // of it on both success and failure.
        FileUtil.closeSilently(jsonReader);
        return ret;
    }

    public String getGameUrl() {
        return this.gameUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return "RemoteGameData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                '}';
    }
}
