package com.syritra.galvozo.database;

import a.v.e0;
import a.v.s;
import a.v.t0.h_2;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.launcher.db.GalvoZoLauncherDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GalvoZoDatabase_Impl extends GalvoZoDatabase {
  private volatile GalvoZoLauncherDao _launcherDao;

  @Override
  public SupportSQLiteOpenHelper h(a.v.d_2 configuration) {
    // The 2 here matches version = 2 in the annotation on GalvoZoDatabase; keep both in step.
    final e0 _openCallback = new e0(configuration, new e0.a_2(2) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // Column names and types here must match the expected columns built in g(), or the check
        // there fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nd_game_launcher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `game_id` TEXT, `game_path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is the same string as the first hash passed with the callback below;
        // change both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0612f9ec41229fe67648acb869c8168a')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `nd_game_launcher`");
        if (GalvoZoDatabase_Impl.this.i != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.i.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.i.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        if (GalvoZoDatabase_Impl.this.i != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.i.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.i.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // Field b is set before s(_db) and the callbacks run.
        GalvoZoDatabase_Impl.this.b = _db;
        GalvoZoDatabase_Impl.this.s(_db);
        if (GalvoZoDatabase_Impl.this.i != null) {
          for (int _i = 0, _size = GalvoZoDatabase_Impl.this.i.size(); _i < _size; _i++) {
            GalvoZoDatabase_Impl.this.i.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        a.v.t0.c_2.dropFtsSyncTriggers(_db);
      }

      @Override
      public e0.b_2 g(SupportSQLiteDatabase _db) {
        final HashMap<String, h_2.a_2> _columnsGalvoZoLauncher = new HashMap<String, h_2.a_2>(4);
        // Only id has 1 in the fourth argument, matching it being the sole PRIMARY KEY column in
        // the CREATE statement.
        _columnsGalvoZoLauncher.put("id", new h_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsGalvoZoLauncher.put("name", new h_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsGalvoZoLauncher.put("game_id", new h_2.a_2("game_id", "TEXT", false, 0, null, 1));
        _columnsGalvoZoLauncher.put("game_path", new h_2.a_2("game_path", "TEXT", false, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysGalvoZoLauncher = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesGalvoZoLauncher = new HashSet<h_2.d_2>(0);
        final h_2 _infoGalvoZoLauncher = new h_2("nd_game_launcher", _columnsGalvoZoLauncher, _foreignKeysGalvoZoLauncher, _indicesGalvoZoLauncher);
        final h_2 _existingGalvoZoLauncher = h_2.read(_db, "nd_game_launcher");
        // Compares the expected table description with the one read from the file; any difference
        // returns false with both descriptions in the message.
        if (!_infoGalvoZoLauncher.equals(_existingGalvoZoLauncher)) {
          return new e0.b_2(false, "nd_game_launcher(com.syritra.galvozo.database.GalvoZo).\n"
                  + " Expected:\n" + _infoGalvoZoLauncher + "\n"
                  + " Found:\n" + _existingGalvoZoLauncher);
        }
        return new e0.b_2(true, null);
      }
    }, "0612f9ec41229fe67648acb869c8168a", "5d41ed34d480f9db43a05f0ea6f8648c");
    final SupportSQLiteOpenHelper.b_2 _sqliteConfig = SupportSQLiteOpenHelper.b_2.builder(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final SupportSQLiteOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public s g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new s(this, _shadowTablesMap, _viewTables, "nd_game_launcher");
  }

  @Override
  public void d() {
    super.a();
    final SupportSQLiteDatabase _db = super.m().getWritableDatabase();
    try {
      super.c();
      // The delete runs inside a transaction. The checkpoint and VACUUM are in finally, so they
      // run even if the delete throws.
      _db.execSQL("DELETE FROM `nd_game_launcher`");
      super.A();
    } finally {
      super.i();
      // The cursor is closed at once; only the checkpoint's side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while one is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GalvoZoLauncherDao launcherDao() {
    if (_launcherDao != null) {
      return _launcherDao;
    } else {
      synchronized(this) {
        // Second check under the lock keeps one DAO per database. The volatile field lets the
        // unlocked read see a fully built object.
        if(_launcherDao == null) {
          _launcherDao = new GalvoZoLauncherDaoImpl(this);
        }
        return _launcherDao;
      }
    }
  }
}
