/*
 * Sets up the app's SQLite database with three tables, Album, Media and Trash, and hands out one
 * lazily built DAO for each. createOpenHelper wraps a RoomOpenHelper delegate at schema version 6
 * and passes it to the configured factory. The delegate creates, drops and checks the tables. Its
 * onOpen stores the opened handle in mDatabase and starts invalidation tracking before any
 * registered callback runs. createInvalidationTracker names the same three tables, so writes to
 * them can notify observers. clearAllTables empties all three tables in one transaction and then
 * compacts the file.
 */
package com.elmeno.app.gallery.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.elmeno.app.gallery.db.dao.AlbumDao;
import com.elmeno.app.gallery.db.dao.AlbumDaoImpl;
import com.elmeno.app.gallery.db.dao.MediaDao;
import com.elmeno.app.gallery.db.dao.MediaDaoImpl;
import com.elmeno.app.gallery.db.dao.TrashDao;
import com.elmeno.app.gallery.db.dao.TrashDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Built on the first call to albumDao. It is volatile so that a thread reading it outside the
   * lock sees a fully built instance once another thread has set it. The two fields below follow
   * the same rule.
   */
  private volatile AlbumDao _albumDao;

  private volatile MediaDao _mediaDao;

  private volatile TrashDao _trashDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 given to the delegate is the schema version. The two strings after the delegate are
    // the hashes RoomOpenHelper checks against the opened file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated create leave existing tables and rows alone. In Media,
        // duration is the only nullable column besides the id, while every other column rejects
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `mediaCount` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `albumId` INTEGER NOT NULL, `path` TEXT NOT NULL, `dateModified` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `duration` INTEGER)");
        // Unlike in Media, duration is NOT NULL here, and oldPath is the only nullable Trash
        // column besides the id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trash` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `deleteDate` INTEGER NOT NULL, `oldPath` TEXT, `duration` INTEGER NOT NULL, `mimeType` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id 42 keeps a single identity row in
        // room_master_table, however often this runs. The value must equal the first hash passed
        // to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bf35ea3e4695e7bdff0ee702b95b4bae\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped, and room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `Album`");
        _db.execSQL("DROP TABLE IF EXISTS `Media`");
        _db.execSQL("DROP TABLE IF EXISTS `Trash`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so it is checked before the
        // loop, which walks the list by index.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, so anything reached from the calls below that reads mDatabase
        // sees this handle and not an earlier one.
        AppDatabase_Impl.this.mDatabase = _db;
        // Tracking is set up on this handle before the user callbacks below are called.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. In each Column the boolean is the NOT NULL flag and the number is the
        // primary-key position, so id is key column 1 and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsAlbum = new HashMap<String, TableInfo.Column>(4);
        _columnsAlbum.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsAlbum.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAlbum.put("mediaCount", new TableInfo.Column("mediaCount", "INTEGER", true, 0));
        _columnsAlbum.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbum = new TableInfo("Album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        final TableInfo _existingAlbum = TableInfo.read(_db, "Album");
        // Any mismatch throws and prints both shapes. For example, a migration that leaves name
        // nullable would report NOT NULL true as expected and false as found.
        if (! _infoAlbum.equals(_existingAlbum)) {
          throw new IllegalStateException("Migration didn't properly handle Album(com.elmeno.app.gallery.model.Album).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(9);
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsMedia.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsMedia.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsMedia.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0));
        _columnsMedia.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0));
        _columnsMedia.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsMedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        // Its NOT NULL flag is false, matching the nullable duration column in the CREATE
        // statement above.
        _columnsMedia.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("Media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "Media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle Media(com.elmeno.app.gallery.model.DbMedia).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsTrash = new HashMap<String, TableInfo.Column>(7);
        _columnsTrash.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTrash.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsTrash.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsTrash.put("deleteDate", new TableInfo.Column("deleteDate", "INTEGER", true, 0));
        // Only oldPath is nullable here, mirroring the Trash CREATE statement.
        _columnsTrash.put("oldPath", new TableInfo.Column("oldPath", "TEXT", false, 0));
        _columnsTrash.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTrash.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrash = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrash = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrash = new TableInfo("Trash", _columnsTrash, _foreignKeysTrash, _indicesTrash);
        final TableInfo _existingTrash = TableInfo.read(_db, "Trash");
        if (! _infoTrash.equals(_existingTrash)) {
          throw new IllegalStateException("Migration didn't properly handle Trash(com.elmeno.app.gallery.model.DbTrash).\n"
                  + " Expected:\n" + _infoTrash + "\n"
                  + " Found:\n" + _existingTrash);
        }
      }
    }, "bf35ea3e4695e7bdff0ee702b95b4bae", "f2bc9ae1f6bad720b7a8cb68a01964ba");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The file name comes from configuration.name, and the helper itself comes from whichever
    // factory the configuration carries.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to the tables listed here trigger observers, so a new table must be added to
    // this list as well.
    return new InvalidationTracker(this, "Album","Media","Trash");
  }

  @Override
  public void clearAllTables() {
    // Room 1.1 declares this abstract; it empties the same three tables in one transaction.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction begins, so the cleanup in finally
    // can use it even when a DELETE throws.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Album`");
      _db.execSQL("DELETE FROM `Media`");
      _db.execSQL("DELETE FROM `Trash`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed and the cursor closed at
      // once. VACUUM runs only when no outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AlbumDao albumDao() {
    // This fast path takes no lock once the DAO exists. The null check is repeated inside
    // synchronized(this), so two threads racing here still build only one instance.
    if (_albumDao != null) {
      return _albumDao;
    } else {
      synchronized(this) {
        if(_albumDao == null) {
          _albumDao = new AlbumDaoImpl(this);
        }
        return _albumDao;
      }
    }
  }

  @Override
  public MediaDao mediaDao() {
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDaoImpl(this);
        }
        return _mediaDao;
      }
    }
  }

  @Override
  public TrashDao trashDao() {
    if (_trashDao != null) {
      return _trashDao;
    } else {
      synchronized(this) {
        if(_trashDao == null) {
          _trashDao = new TrashDaoImpl(this);
        }
        return _trashDao;
      }
    }
  }
}
