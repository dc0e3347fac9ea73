/*
 * Builds a GameInfo from a JSON file path or a stream by streaming tokens through
 * android.util.JsonReader. parseJson does all the decoding: it reads game_code, game_name, version
 * and the "ad" string map from one top-level object, skips any other key, and marks the result
 * valid only when game_code is non-empty. Failures are reported through errorMessage and isValid
 * rather than as exceptions.
 */
package app.game.config;

import android.text.TextUtils;
import android.util.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GameInfo {
    /**
     * Stays false unless parseJson reaches the end of the object with a non-empty gameId.
     */
    private boolean isValid = false;
    private String gameId = "";
    private String gameName = "";
    private final HashMap<String, String> gameAd = new HashMap<>();
    private long version = 0;
    private String errorMessage = "";

    private static GameInfo parseJson(final JsonReader reader) {
        final GameInfo ret = new GameInfo();
        try {
            String key, value;

            reader.beginObject();
            while (reader.hasNext()) {
                key = reader.nextName();
                if ("game_code".equals(key)) {
                    ret.gameId = reader.nextString();
                } else if ("game_name".equals(key)) {
                    ret.gameName = reader.nextString();
                } else if ("version".equals(key)) {
                    ret.version = reader.nextLong();
                } else if ("ad".equals(key)) {
                    // Each member of "ad" is read as a string and stored; a repeated key keeps the
                    // last value.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        key = reader.nextName();
                        value = reader.nextString();
                        ret.gameAd.put(key, value);
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            if (!TextUtils.isEmpty(ret.gameId)) {
                ret.isValid = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret.errorMessage = "解析Json内容错误";
            ret.gameId = "";
        }
        return ret;
    }

    public static GameInfo createFromPath(final String jsonPath) {
        GameInfo ret = new GameInfo();
        final File f = new File(jsonPath);
        // A path that is not a regular file returns the default instance with an empty
        // errorMessage.
        if (f.isFile()) {
            if (f.length() <= 0) {
                ret.errorMessage = "文件大小为0";
            } else {
                try (JsonReader reader = new JsonReader(new FileReader(f))) {
                    // The instance from parseJson replaces ret, so its own errorMessage is what
                    // callers see; try-with-resources closes the file reader.
                    ret = parseJson(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static GameInfo createFromStream(final InputStream is) {
        // The reader wrapping the stream is not closed here, so the caller keeps ownership of the
        // stream.
        return parseJson(new JsonReader(new InputStreamReader(is)));
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public HashMap<String, String> getGameAd() {
        return this.gameAd;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public boolean isValid() {
        return this.isValid;
    }

    @Override
    public String toString() {
        return "HwGameInfo{" +
                "mIsValid=" + isValid +
                ", mGameId='" + gameId + '\'' +
                ", mGameName='" + gameName + '\'' +
                ", mGameAd=" + gameAd +
                ", mVersion=" + version +
                '}';
    }
}
