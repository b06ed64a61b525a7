package com.elmeno.app.gallery.db;

import android.arch.b.b.f;
import android.arch.b.b.h;

import com.elmeno.app.gallery.db.dao.AlbumDao;
import com.elmeno.app.gallery.db.dao.AlbumDaoImpl;
import com.elmeno.app.gallery.db.dao.MediaDao;
import com.elmeno.app.gallery.db.dao.MediaDaoImpl;
import com.elmeno.app.gallery.db.dao.TrashDao;
import com.elmeno.app.gallery.db.dao.TrashDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opens the database through three DAOs over the tables Album, Media and Trash; the schema text,
 * the expected column descriptions and the table list below must all be changed together.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets the unsynchronized null check in each accessor see a fully built DAO from
   * another thread.
   */
  private volatile AlbumDao _albumDao;

  private volatile MediaDao _mediaDao;

  private volatile TrashDao _trashDao;

  @Override
  protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
    // The first string passed after this callback is the same value the INSERT below writes into
    // room_master_table; if the two differ, the stored row and this class no longer agree.
    final h _openCallback = new h(configuration, new h.a_2(6) {
      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // IF NOT EXISTS keeps an existing table as it is, even with an older layout; the column
        // check further down is what catches such a mismatch.
        _db.c("CREATE TABLE IF NOT EXISTS `Album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `mediaCount` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS `Media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `albumId` INTEGER NOT NULL, `path` TEXT NOT NULL, `dateModified` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `duration` INTEGER)");
        _db.c("CREATE TABLE IF NOT EXISTS `Trash` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `deleteDate` INTEGER NOT NULL, `oldPath` TEXT, `duration` INTEGER NOT NULL, `mimeType` TEXT NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at a single row with id 42, overwriting it on
        // every run instead of failing on the duplicate key.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bf35ea3e4695e7bdff0ee702b95b4bae\")");
      }

      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // None of the three tables declares a foreign key, so the drop order does not matter;
        // room_master_table is not dropped here.
        _db.c("DROP TABLE IF EXISTS `Album`");
        _db.c("DROP TABLE IF EXISTS `Media`");
        _db.c("DROP TABLE IF EXISTS `Trash`");
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        // The list may be null, and then no element is called.
        if (AppDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        // The handle is stored first, so anything reached from the calls below that reads field a
        // sees this handle and not an earlier one.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Each table is described as expected and compared with what is read back from the open
        // database; any difference in columns, types, nullability, key position, foreign keys or
        // indices throws.
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsAlbum = new HashMap<String, android.arch.b.b.b.a_2.a_3>(4);
        // The boolean is true exactly for the NOT NULL columns of the CREATE statement, and the
        // number is 1 only for the id primary key and 0 elsewhere.
        _columnsAlbum.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
        _columnsAlbum.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", true, 0));
        _columnsAlbum.put("mediaCount", new android.arch.b.b.b.a_2.a_3("mediaCount", "INTEGER", true, 0));
        _columnsAlbum.put("dateModified", new android.arch.b.b.b.a_2.a_3("dateModified", "INTEGER", true, 0));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices.
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysAlbum = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesAlbum = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoAlbum = new android.arch.b.b.b.a_2("Album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        final android.arch.b.b.b.a_2 _existingAlbum = android.arch.b.b.b.a_2.a(_db, "Album");
        // The message shows both descriptions, so a failed open names the exact column that
        // differs.
        if (! _infoAlbum.equals(_existingAlbum)) {
          throw new IllegalStateException("Migration didn't properly handle Album(com.elmeno.app.gallery.model.Album).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsMedia = new HashMap<String, android.arch.b.b.b.a_2.a_3>(9);
        _columnsMedia.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
        _columnsMedia.put("albumId", new android.arch.b.b.b.a_2.a_3("albumId", "INTEGER", true, 0));
        _columnsMedia.put("path", new android.arch.b.b.b.a_2.a_3("path", "TEXT", true, 0));
        _columnsMedia.put("dateModified", new android.arch.b.b.b.a_2.a_3("dateModified", "INTEGER", true, 0));
        _columnsMedia.put("mimeType", new android.arch.b.b.b.a_2.a_3("mimeType", "TEXT", true, 0));
        _columnsMedia.put("orientation", new android.arch.b.b.b.a_2.a_3("orientation", "INTEGER", true, 0));
        _columnsMedia.put("size", new android.arch.b.b.b.a_2.a_3("size", "INTEGER", true, 0));
        _columnsMedia.put("type", new android.arch.b.b.b.a_2.a_3("type", "INTEGER", true, 0));
        // duration may be null in Media but is NOT NULL in Trash; each descriptor must follow its
        // own CREATE statement.
        _columnsMedia.put("duration", new android.arch.b.b.b.a_2.a_3("duration", "INTEGER", false, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysMedia = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesMedia = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoMedia = new android.arch.b.b.b.a_2("Media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final android.arch.b.b.b.a_2 _existingMedia = android.arch.b.b.b.a_2.a(_db, "Media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle Media(com.elmeno.app.gallery.model.DbMedia).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsTrash = new HashMap<String, android.arch.b.b.b.a_2.a_3>(7);
        _columnsTrash.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
        _columnsTrash.put("path", new android.arch.b.b.b.a_2.a_3("path", "TEXT", true, 0));
        _columnsTrash.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", true, 0));
        _columnsTrash.put("deleteDate", new android.arch.b.b.b.a_2.a_3("deleteDate", "INTEGER", true, 0));
        _columnsTrash.put("oldPath", new android.arch.b.b.b.a_2.a_3("oldPath", "TEXT", false, 0));
        _columnsTrash.put("duration", new android.arch.b.b.b.a_2.a_3("duration", "INTEGER", true, 0));
        _columnsTrash.put("mimeType", new android.arch.b.b.b.a_2.a_3("mimeType", "TEXT", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysTrash = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesTrash = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoTrash = new android.arch.b.b.b.a_2("Trash", _columnsTrash, _foreignKeysTrash, _indicesTrash);
        final android.arch.b.b.b.a_2 _existingTrash = android.arch.b.b.b.a_2.a(_db, "Trash");
        if (! _infoTrash.equals(_existingTrash)) {
          throw new IllegalStateException("Migration didn't properly handle Trash(com.elmeno.app.gallery.model.DbTrash).\n"
                  + " Expected:\n" + _infoTrash + "\n"
                  + " Found:\n" + _existingTrash);
        }
      }
    }, "bf35ea3e4695e7bdff0ee702b95b4bae", "f2bc9ae1f6bad720b7a8cb68a01964ba");
    final android.arch.b.a.c.b_2 _sqliteConfig = android.arch.b.a.c.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.d c() {
    // These names match the three CREATE TABLE statements above, including their case.
    return new android.arch.b.b.d(this, "Album","Media","Trash");
  }

  @Override
  public AlbumDao albumDao() {
    // Double-checked locking builds each DAO at most once per database object; later calls skip
    // the lock.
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
