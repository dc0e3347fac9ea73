/*
 * Room DAO for the nd_game_launcher table, built around one RoomDatabase. The constructor prepares
 * an insert adapter, an update adapter and a shared delete statement, which the write methods
 * reuse. The read methods build one-off RoomSQLiteQuery objects and map cursor rows to
 * LauncherGame by column name. addToLauncher routes through LauncherGameUpserter, which calls
 * findGame and then update or insert on this same DAO.
 */
package app.launcher.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.syritra.galvozo.database.GalvoZoLauncherDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write calls assertNotSuspendingTransaction(), then beginTransaction(), runs the statement,
 * calls setTransactionSuccessful() and finally calls endTransaction(). setTransactionSuccessful() is
 * skipped when the statement throws, and endTransaction() always runs.
 */
public final class GalvoZoLauncherDaoImpl implements GalvoZoLauncherDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<LauncherGame> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<LauncherGame> updateAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public GalvoZoLauncherDaoImpl(final RoomDatabase database) {
        this.database = database;
        // With OR ABORT, inserting a row whose id already exists throws instead of replacing that
        // row.
        this.insertAdapter = new EntityInsertionAdapter<LauncherGame>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 4 follow the column list, and bind binds them in that same order.
                // Null fields are bound as SQL NULL.
                return "INSERT OR ABORT INTO `nd_game_launcher` (`id`,`name`,`game_id`,`game_path`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LauncherGame value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getGameId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGameId());
                }
                if (value.getGamePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGamePath());
                }
            }

        };

        // The id is bound twice, as the new value for placeholder 1 and in the WHERE clause for
        // placeholder 5, so the row is matched and rewritten with the same key; a null id binds
        // NULL into WHERE and matches no row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LauncherGame>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `nd_game_launcher` SET `id` = ?,`name` = ?,`game_id` = ?,`game_path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LauncherGame value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getGameId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGameId());
                }
                if (value.getGamePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGamePath());
                }
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
            }
        };

        // One compiled statement is shared across calls; acquire and release must come in pairs,
        // which delete keeps in its finally block.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM nd_game_launcher WHERE id = ? ";
            }
        };
    }

    @Override
    public int delete(final long id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteStatement.acquire();
        final int _result;
        // Binding happens before the transaction opens; executeUpdateDelete returns the number of
        // rows removed, which is 0 when no row has this id.
        stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(stmt);
        }
        return _result;
    }

    @Override
    public Cursor findAll() {
        final String _sql = "SELECT * FROM nd_game_launcher";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.query(_statement);
    }

    @Override
    public List<LauncherGame> findAllList() {
        final String _sql = "SELECT * FROM nd_game_launcher";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        List<LauncherGame> list;
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are located by name, so their order in SELECT * does not matter; a missing
            // column throws.
            final int col_Id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int col_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int col_GameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
            final int col_GamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "game_path");

            // getCount sizes the list up front; an empty table yields an empty list, never null.
            list = new ArrayList<LauncherGame>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final LauncherGame item = new LauncherGame();
                // id is read with getInt and boxed, and a NULL column stays null instead of
                // becoming 0.
                item.setId(_cursor.isNull(col_Id) ? null : _cursor.getInt(col_Id));
                item.setName(_cursor.getString(col_Name));
                item.setGameId(_cursor.getString(col_GameId));
                item.setGamePath(_cursor.getString(col_GamePath));
                list.add(item);
            }

        } finally {
            // Closing the cursor and releasing the pooled query also run when mapping throws.
            _cursor.close();
            _statement.release();
        }
        return list;
    }

    @Override
    public LauncherGame findGame(final String gameId) {
        final String _sql = "SELECT * FROM nd_game_launcher WHERE game_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null gameId binds SQL NULL, and game_id = NULL matches no row in SQL, so findGame
        // returns null for it.
        if (gameId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gameId);
        }

        this.database.assertNotSuspendingTransaction();
        LauncherGame item = null;
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            final int col_Id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int col_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int col_GameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
            final int col_GamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "game_path");

            // Only the first matching row is mapped; further rows with the same game_id are
            // ignored, and no match returns null.
            if (_cursor.moveToFirst()) {
                item = new LauncherGame();
                item.setId(_cursor.isNull(col_Id) ? null : _cursor.getInt(col_Id));
                item.setName(_cursor.getString(col_Name));
                item.setGameId(_cursor.getString(col_GameId));
                item.setGamePath(_cursor.getString(col_GamePath));
            }

        } finally {
            _cursor.close();
            _statement.release();
        }

        return item;
    }

    @Override
    public long insert(final LauncherGame game) {
        long _result;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Yields the SQLite row id of the new row, which for this INTEGER primary key is the
            // generated id.
            _result = this.insertAdapter.insertAndReturnId(game);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return _result;
    }

    @Override
    public int update(final LauncherGame game) {
        int _total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the count of changed rows, so the result is 1 when the id matched and
            // 0 when it did not.
            _total += this.updateAdapter.handle(game);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return _total;
    }

    @Override
    public int addToLauncher(String gameId, String name, String gamePath) {
        // Upsert keyed on gameId; the returned int means different things in each branch of
        // LauncherGameUpserter.
        return LauncherGameUpserter.upsert(this, gameId, name, gamePath);
    }
}
