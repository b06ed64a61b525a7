package com.elmeno.app.gallery.db.dao;

import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.elmeno.app.gallery.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Album access. Names carry no UNIQUE constraint or index, so every name-based query or update may
 * match several rows.
 */
public class AlbumDaoImpl implements AlbumDao {
  private final f db;

  private final c insertionAdapter;

  private final j deleteByNameStatement;

  private final j deleteByIdStatement;

  private final j updateNameStatement;

  private final j updateMediaCountByIdStatement;

  private final j updateMediaCountByNameStatement;

  public AlbumDaoImpl(f db) {
    this.db = db;
    // A null id binds NULL, so AUTOINCREMENT assigns the next id; a non-null id is inserted as
    // given.
    this.insertionAdapter = new c<Album>(db) {
      @Override
      public String a() {
        return "INSERT OR ABORT INTO `Album`(`id`,`name`,`mediaCount`,`dateModified`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Album value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        // Binding NULL here breaks the NOT NULL constraint on name, and OR ABORT turns that into a
        // failed insert.
        if (value.getName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getMediaCount());
        stmt.a(4, value.getDateModified());
      }
    };
    this.deleteByNameStatement = new j(db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM album WHERE name= ?";
        return _query;
      }
    };
    this.deleteByIdStatement = new j(db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM album WHERE id= ?";
        return _query;
      }
    };
    this.updateNameStatement = new j(db) {
      @Override
      public String a() {
        final String _query = "UPDATE album SET name= ? WHERE name= ?";
        return _query;
      }
    };
    this.updateMediaCountByIdStatement = new j(db) {
      @Override
      public String a() {
        final String _query = "UPDATE album SET mediaCount= ? WHERE id= ?";
        return _query;
      }
    };
    this.updateMediaCountByNameStatement = new j(db) {
      @Override
      public String a() {
        final String _query = "UPDATE album SET mediaCount= ? WHERE name= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAlbum(Album album) {
    // h is reached only when the insert returns without throwing, while g runs in finally on every
    // path.
    db.f();
    try {
      insertionAdapter.a(album);
      db.h();
    } finally {
      db.g();
    }
  }

  @Override
  public void deleteAlbumByPath(String name) {
    final android.arch.b.a.f _stmt = deleteByNameStatement.c();
    db.f();
    try {
      // A null name binds NULL, and `name= NULL` is never true in SQL, so nothing is deleted.
      if (name == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, name);
      }
      _stmt.a();
      db.h();
    } finally {
      db.g();
      // The statement is handed back in finally, so it is returned even when execution throws.
      deleteByNameStatement.a(_stmt);
    }
  }

  @Override
  public void deleteAlbum(long id) {
    final android.arch.b.a.f _stmt = deleteByIdStatement.c();
    db.f();
    try {
      _stmt.a(1, id);
      _stmt.a();
      db.h();
    } finally {
      db.g();
      deleteByIdStatement.a(_stmt);
    }
  }

  @Override
  public void updateAlbumPath(String currentName, String newName) {
    // Placeholder 1 is the SET value and 2 the WHERE value, the reverse of the parameter order:
    // newName binds first, currentName second.
    final android.arch.b.a.f _stmt = updateNameStatement.c();
    db.f();
    try {
      if (newName == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, newName);
      }
      if (currentName == null) {
        _stmt.a(2);
      } else {
        _stmt.a(2, currentName);
      }
      // Every album named currentName is renamed, since names are not unique.
      _stmt.a();
      db.h();
    } finally {
      db.g();
      updateNameStatement.a(_stmt);
    }
  }

  @Override
  public void updateAlbumId(int mediaCount, long id) {
    final android.arch.b.a.f _stmt = updateMediaCountByIdStatement.c();
    db.f();
    try {
      _stmt.a(1, mediaCount);
      _stmt.a(2, id);
      _stmt.a();
      db.h();
    } finally {
      db.g();
      updateMediaCountByIdStatement.a(_stmt);
    }
  }

  @Override
  public void updateAlbumName(int mediaCount, String name) {
    final android.arch.b.a.f _stmt = updateMediaCountByNameStatement.c();
    db.f();
    try {
      _stmt.a(1, mediaCount);
      if (name == null) {
        _stmt.a(2);
      } else {
        _stmt.a(2, name);
      }
      _stmt.a();
      db.h();
    } finally {
      db.g();
      updateMediaCountByNameStatement.a(_stmt);
    }
  }

  @Override
  public List<Album> getAllAlbums() {
    // ORDER BY uses SQLite's default binary collation, which is case-sensitive: "Zoo" sorts before
    // "apple".
    final String _sql = "SELECT * FROM album ORDER BY name";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = db.a(_statement);
    try {
      // getColumnIndexOrThrow throws if the column is absent; the finally block still closes the
      // cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMediaCount = _cursor.getColumnIndexOrThrow("mediaCount");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        _item = new Album();
        final Long _tmpId;
        // An INTEGER PRIMARY KEY is never NULL in a stored row, so setId always receives a value
        // here.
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
      _statement.b();
    }
  }

  @Override
  public long getAlbumIdByName(String name) {
    // With several albums of the same name, only the first row returned is used, and no ORDER BY
    // fixes which one. 0 means no match.
    final String _sql = "SELECT id FROM album WHERE name= ?";
    final i _statement = i.a(_sql, 1);
    if (name == null) {
      _statement.a(1);
    } else {
      _statement.a(1, name);
    }
    final Cursor _cursor = db.a(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<Album> getAlbumsByName(String name) {
    final String _sql = "SELECT * FROM album WHERE name= ?";
    final i _statement = i.a(_sql, 1);
    if (name == null) {
      _statement.a(1);
    } else {
      _statement.a(1, name);
    }
    final Cursor _cursor = db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public int countById(long id) {
    // Returns the stored mediaCount column, not a count of Media rows; 0 when no album has this
    // id.
    final String _sql = "SELECT mediaCount FROM album WHERE id= ?";
    final i _statement = i.a(_sql, 1);
    _statement.a(1, id);
    final Cursor _cursor = db.a(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<String> getAlbumNames() {
    final String _sql = "SELECT name FROM album";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public boolean existsByPath(String path) {
    // COUNT always yields exactly one row, so moveToFirst succeeds and the false branch below is
    // only a fallback. Two matching albums still give 1.
    final String _sql = "SELECT CASE COUNT(name) WHEN 0 THEN 0 ELSE 1 END name FROM album WHERE name= ?";
    final i _statement = i.a(_sql, 1);
    if (path == null) {
      _statement.a(1);
    } else {
      _statement.a(1, path);
    }
    final Cursor _cursor = db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public List<Album> queryAlbums(String query) {
    // The argument is a LIKE pattern used as given, so the caller supplies wildcards, e.g. "%cam%"
    // to match anywhere. SQLite LIKE ignores case only for ASCII letters.
    final String _sql = "SELECT * FROM album WHERE name like ?";
    final i _statement = i.a(_sql, 1);
    if (query == null) {
      _statement.a(1);
    } else {
      _statement.a(1, query);
    }
    final Cursor _cursor = db.a(_statement);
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
      _statement.b();
    }
  }
}
