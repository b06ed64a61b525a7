/*
 * Runs the album DAO's SQL against the Album table, which the queries call album because SQLite
 * matches table names regardless of case. The constructor prepares one insert adapter and five
 * reusable statements. Each write method acquires its statement, binds the arguments and runs it
 * in a transaction, then ends the transaction and releases the statement in finally. Each read
 * method binds a pooled RoomSQLiteQuery, copies the cursor into Album objects or scalars, and
 * closes the cursor and releases the query in finally. The table does not enforce unique names, so
 * calls that match by name can touch several rows.
 */
package com.elmeno.app.gallery.db.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.elmeno.app.gallery.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumDaoImpl implements AlbumDao {
  /**
   * Every statement, adapter, transaction and query in this class goes through this one database.
   */
  private final RoomDatabase db;

  /**
   * Writes one Album with the INSERT built in createQuery, binding its four fields in column
   * order.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands that statement out again while no
   * one else holds it. A caller must release what it acquired, or later acquires compile fresh
   * statements.
   */
  private final SharedSQLiteStatement deleteByNameStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement updateNameStatement;

  private final SharedSQLiteStatement updateMediaCountByIdStatement;

  private final SharedSQLiteStatement updateMediaCountByNameStatement;

  public AlbumDaoImpl(RoomDatabase db) {
    this.db = db;
    // A null id binds NULL, so AUTOINCREMENT assigns the next id; a non-null id is inserted as
    // given, and replaces the row that already holds it.
    this.insertionAdapter = new EntityInsertionAdapter<Album>(db) {
      @Override
      public String createQuery() {
        // Bind indices 1 to 4 follow the column order listed here: id, name, mediaCount,
        // dateModified.
        return "INSERT OR REPLACE INTO `Album`(`id`,`name`,`mediaCount`,`dateModified`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Binding NULL here breaks the NOT NULL constraint on name, which has no default, so the
        // insert fails.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // mediaCount and dateModified are bound as plain numbers, so these two columns never
        // receive NULL from this adapter.
        stmt.bindLong(3, value.getMediaCount());
        stmt.bindLong(4, value.getDateModified());
      }
    };
    this.deleteByNameStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Deletes every row with exactly this name, not just the first one.
        final String _query = "DELETE FROM album WHERE name= ?";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM album WHERE id= ?";
        return _query;
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Renames every row that currently has the given name.
        final String _query = "UPDATE album SET name= ? WHERE name= ?";
        return _query;
      }
    };
    this.updateMediaCountByIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Sets only mediaCount and leaves the name untouched.
        final String _query = "UPDATE album SET mediaCount= ? WHERE id= ?";
        return _query;
      }
    };
    this.updateMediaCountByNameStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Sets mediaCount on every row with this name.
        final String _query = "UPDATE album SET mediaCount= ? WHERE name= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAlbum(Album album) {
    // setTransactionSuccessful is reached only when the insert returns without throwing, while
    // endTransaction runs in finally on every path.
    db.beginTransaction();
    try {
      insertionAdapter.insert(album);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAlbumByPath(String name) {
    // The statement is acquired before the transaction begins and released after it ends in
    // finally, so it returns to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = deleteByNameStatement.acquire();
    db.beginTransaction();
    try {
      // A null name binds NULL, and name = NULL is never true in SQL, so nothing is deleted.
      if (name == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, name);
      }
      // The affected-row count is discarded, so deleting a name with no rows finishes without any
      // sign.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByNameStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAlbum(long id) {
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    db.beginTransaction();
    try {
      // An id with no matching row deletes nothing, and no error is raised.
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void updateAlbumPath(String currentName, String newName) {
    final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
    db.beginTransaction();
    try {
      // A null newName binds NULL into the NOT NULL name column, so the update fails with a
      // constraint error when any row matches currentName.
      if (newName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, newName);
      }
      if (currentName == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, currentName);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateNameStatement.release(_stmt);
    }
  }

  /**
   * Despite its name, this sets mediaCount on the row with the given id and never changes the id.
   */
  @Override
  public void updateAlbumId(int mediaCount, long id) {
    final SupportSQLiteStatement _stmt = updateMediaCountByIdStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, mediaCount);
      _stmt.bindLong(2, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateMediaCountByIdStatement.release(_stmt);
    }
  }

  @Override
  public void updateAlbumName(int mediaCount, String name) {
    final SupportSQLiteStatement _stmt = updateMediaCountByNameStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, mediaCount);
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, name);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateMediaCountByNameStatement.release(_stmt);
    }
  }

  @Override
  public List<Album> getAllAlbums() {
    // ORDER BY name uses SQLite's default byte-wise collation, so upper case sorts first, and
    // "Zoo" comes before "apple".
    final String _sql = "SELECT * FROM album ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMediaCount = _cursor.getColumnIndexOrThrow("mediaCount");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      // The list is sized up front from the cursor's row count.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        _item = new Album();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpMediaCount;
        _tmpMediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
        _item.setMediaCount(_tmpMediaCount);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(_tmpDateModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the shared pool only after the cursor is closed, and it must not be
      // used after release.
      _statement.release();
    }
  }

  @Override
  public long getAlbumIdByName(String name) {
    // With no ORDER BY, if several rows share the name, the id comes from whichever row SQLite
    // returns first.
    final String _sql = "SELECT id FROM album WHERE name= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // No match yields 0, so a caller cannot tell a missing album from one stored with id 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Album> getAlbumsByName(String name) {
    final String _sql = "SELECT * FROM album WHERE name= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMediaCount = _cursor.getColumnIndexOrThrow("mediaCount");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        _item = new Album();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpMediaCount;
        _tmpMediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
        _item.setMediaCount(_tmpMediaCount);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(_tmpDateModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMediaCount(long id) {
    final String _sql = "SELECT mediaCount FROM album WHERE id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // A missing id also yields 0, the same result as an existing album whose count is 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAlbumNames() {
    // Names come back unsorted, and any duplicates are kept.
    final String _sql = "SELECT name FROM album";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean existsByPath(String path) {
    // An aggregate without GROUP BY always yields one row, and CASE folds the count to 0 or 1. For
    // example, two rows named "Camera" count 2, which becomes 1, so the result is true. A null
    // path binds NULL, counts 0 and gives false.
    final String _sql = "SELECT CASE COUNT(name) WHEN 0 THEN 0 ELSE 1 END name FROM album WHERE name= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (path == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, path);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Album> queryAlbums(String query) {
    // The argument is used as the LIKE pattern exactly as given, so the caller supplies any % or _
    // wildcards. SQLite's LIKE ignores case for ASCII by default, so "cam%" matches "Camera". A
    // null argument matches nothing.
    final String _sql = "SELECT * FROM album WHERE name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (query == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, query);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Rows are mapped the same way as in getAllAlbums and getAlbumsByName, so a change to
      // Album's columns must be made in all three places.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMediaCount = _cursor.getColumnIndexOrThrow("mediaCount");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        _item = new Album();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpMediaCount;
        _tmpMediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
        _item.setMediaCount(_tmpMediaCount);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(_tmpDateModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
