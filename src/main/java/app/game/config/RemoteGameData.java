package app.game.config;

import android.text.TextUtils;
import android.util.JsonReader;

import app.galvozo.support.FileUtil;

import java.io.Reader;

/**
 * 远程游戏数据
 */
public class RemoteGameData {
    private String id;
    private String title;
    private String iconUrl;
    private String gameUrl;

    /**
     * Only fields inside the top-level "data" object are read; every other key is skipped. Fields
     * absent from the input stay null. A parse error is swallowed, so the result can hold the
     * fields read before the error.
     */
    public static RemoteGameData createFromReader(final Reader reader) {
        final RemoteGameData ret = new RemoteGameData();
        final JsonReader jr = new JsonReader(reader);
        try {
            jr.beginObject();
            String tag = "";
            while (jr.hasNext()) {
                tag = jr.nextName();
                if (TextUtils.equals(tag, "data")) {
                    jr.beginObject();
                    while (jr.hasNext()) {
                        tag = jr.nextName();
                        if (TextUtils.equals(tag, "id")) {
                            ret.id = jr.nextString();
                        } else if (TextUtils.equals(tag, "title")) {
                            ret.title = jr.nextString();
                        } else if (TextUtils.equals("icon", tag)) {
                            ret.iconUrl = jr.nextString();
                        } else if (TextUtils.equals("game_url", tag)) {
                            ret.gameUrl = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                    }
                    jr.endObject();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        FileUtil.closeSilently(jr);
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
