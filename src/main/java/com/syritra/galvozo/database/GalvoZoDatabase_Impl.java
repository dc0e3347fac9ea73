/*
 * Implements the database over one table, nd_game_launcher. createOpenHelper wires a delegate that
 * creates, drops and validates that table and forwards lifecycle events to registered callbacks,
 * then builds a helper for the file named in the configuration. createInvalidationTracker watches
 * the same table so observers learn of writes, clearAllTables empties it, and launcherDao lazily
 * builds one DAO bound to this instance.
 */
package com.syritra.galvozo.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.launcher.db.GalvoZoLauncherDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GalvoZoDatabase_Impl extends GalvoZoDatabase {
  /**
   * Volatile so the unlocked check in launcherDao() sees a DAO that another thread has published.
   */
  private volatile GalvoZoLauncherDao _launcherDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 here matches version = 2 in the annotation on GalvoZoDatabase; keep both in step.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types here must match the expected columns built in onValidateSchema(), or the check
        // there fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nd_game_launcher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `game_id` TEXT, `game_path` TEXT)");
        // room_master_table keeps the schema identity hash, and later opens compare it with the
        // first hash passed to RoomOpenHelper below. The two strings must stay identical, or Room
        // rejects the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0612f9ec41229fe67648acb869c8168a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table stays. Callbacks hear of it
        // afterwards, which is the path taken when the builder's destructive fallback replaces an
        // old schema.
        _db.execSQL("DROP TABLE IF EXISTS `nd_game_launcher`");
        if (GalvoZoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (GalvoZoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Field mDatabase is set before internalInitInvalidationTracker(_db) and the callbacks run.
        GalvoZoDatabase_Impl.this.mDatabase = _db;
        GalvoZoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GalvoZoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGalvoZoLauncher = new HashMap<String, TableInfo.Column>(4);
        // After the type come the not-null flag and the primary-key position. Not-null is false,
        // so every column accepts NULL; a position of 1 makes id the only key column, and the
        // others get 0.
        _columnsGalvoZoLauncher.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsGalvoZoLauncher.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsGalvoZoLauncher.put("game_id", new TableInfo.Column("game_id", "TEXT", false, 0, null, 1));
        _columnsGalvoZoLauncher.put("game_path", new TableInfo.Column("game_path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGalvoZoLauncher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGalvoZoLauncher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGalvoZoLauncher = new TableInfo("nd_game_launcher", _columnsGalvoZoLauncher, _foreignKeysGalvoZoLauncher, _indicesGalvoZoLauncher);
        // TableInfo.read inspects the table actually on disk. equals compares columns, foreign
        // keys and indices, so any drift, such as an added column or a changed type, gives a
        // failed result whose message shows both forms.
        final TableInfo _existingGalvoZoLauncher = TableInfo.read(_db, "nd_game_launcher");
        if (!_infoGalvoZoLauncher.equals(_existingGalvoZoLauncher)) {
          return new RoomOpenHelper.ValidationResult(false, "nd_game_launcher(com.syritra.galvozo.database.GalvoZo).\n"
                  + " Expected:\n" + _infoGalvoZoLauncher + "\n"
                  + " Found:\n" + _existingGalvoZoLauncher);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0612f9ec41229fe67648acb869c8168a", "5d41ed34d480f9db43a05f0ea6f8648c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory supplied in the configuration, so the builder picks the
    // SQLite backend, not this method.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow or view tables, change notifications map only to nd_game_launcher.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "nd_game_launcher");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete and the vacuum block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `nd_game_launcher`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if the delete failed, flushing the write-ahead log into the main
      // file. VACUUM then runs only when no outer transaction is open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GalvoZoLauncherDao launcherDao() {
    // Once the DAO exists this path takes no lock. The second null check inside the lock keeps two
    // threads from creating separate instances.
    if (_launcherDao != null) {
      return _launcherDao;
    } else {
      synchronized(this) {
        if(_launcherDao == null) {
          _launcherDao = new GalvoZoLauncherDaoImpl(this);
        }
        return _launcherDao;
      }
    }
  }
}
