/*
 * Room entity for one launcher row; the DAO fills it through setters and reads it through getters,
 * and fromContentValues builds a partial one from ContentValues.
 */
package app.launcher.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.content.ContentValues;

/**
 * One row of nd_game_launcher, with the columns id, name, game_id and game_path that
 * GalvoZoLauncherDaoImpl reads and writes.
 */
@Entity(tableName = "nd_game_launcher")
public class LauncherGame {

    /**
     * Boxed so that a new, unsaved row has a null id, which the insert binds as NULL so that
     * SQLite generates the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "game_id")
    private String gameId;

    @ColumnInfo(name = "game_path")
    private String gamePath;

    public LauncherGame() {
    }

    /**
     * Copies only the "name" key; gameId, gamePath and id stay null, and any other keys in the
     * values are ignored.
     */
    public static LauncherGame fromContentValues(final ContentValues v) {
        final LauncherGame g = new LauncherGame();

        if (v.containsKey("name")) {
            g.setName(v.getAsString("name"));
        }

        return g;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGamePath() {
        return this.gamePath;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGamePath(final String gamePath) {
        this.gamePath = gamePath;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GalvoZo{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", gameId='" + gameId + '\'' +
        ", gamePath='" + gamePath + '\'' +
        '}';
    }
}
