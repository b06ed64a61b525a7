package com.elmeno.app.gallery.db.dao;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.elmeno.app.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write method runs its statement between database.f() and database.g(), and calls
 * database.h() only after the statement returns. An exception skips h() but never g(). Each read
 * method runs one query and builds a new list.
 */
public class MediaDaoImpl implements MediaDao {
    private final f database;
    private final c insertionAdapter;
    private final b_2 deletionAdapter;
    private final j deleteByAlbumIdStatement;
    private final j deleteByPathStatement;

    public MediaDaoImpl(final f database) {
        this.database = database;
        // Binding positions 1 to 9 must follow the order of the nine ? placeholders in the
        // statement returned by a() below. Reordering one side without the other shifts every
        // value into a different column.
        this.insertionAdapter = new c<MediaItem>(database) {
            @Override
            public void a(final android.arch.b.a.f statement, final MediaItem entity) {
                // Nullable fields use the one-argument a(n) form instead of passing null to the
                // value overload. Primitive fields are always bound with a value.
                if (entity.getId() == null)
                    statement.a(1);
                else
                    statement.a(1, entity.getId());

                statement.a(2, entity.getDateTaken());

                if (entity.getPath() == null)
                    statement.a(3);
                else
                    statement.a(3, entity.getPath());

                statement.a(4, entity.getDateModified());

                if (entity.getMimeType() == null)
                    statement.a(5);
                else
                    statement.a(5, entity.getMimeType());

                statement.a(6, entity.getWidth());

                statement.a(7, entity.getDuration());

                statement.a(8, entity.getHeight());

                if (entity.getAlbumId() == null)
                    statement.a(9);
                else
                    statement.a(9, entity.getAlbumId());
            }

            @Override
            public String a() {
                // With OR ABORT, a constraint violation throws out of insertionAdapter.a.
                // insertMedia then skips database.h() for that row.
                return "INSERT OR ABORT INTO `Media`(`id`,`albumId`,`path`,`dateModified`,`mimeType`,`orientation`,`size`,`type`,`duration`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the id is bound, so no other field of the entity affects which row is removed.
        this.deletionAdapter = new b_2<MediaItem>(database) {
            @Override
            public void a(final android.arch.b.a.f statement, final MediaItem entity) {
                if (entity.getId() == null)
                    statement.a(1);
                else
                    statement.a(1, entity.getId());
            }

            @Override
            public String a() {
                return "DELETE FROM `Media` WHERE `id` = ?";
            }
        };

        // These statements are built once per DAO and reused. Every caller takes one with c() and
        // passes that same object back to a(...) in its finally block.
        this.deleteByAlbumIdStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM media WHERE albumId= ?";
            }
        };

        this.deleteByPathStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM media WHERE path= ?";
            }
        };
    }

    @Override
    public void insertMedia(final MediaItem media) {
        // h() comes after the insert inside try, so it runs only when the insert returns normally.
        // g() in finally runs on every path.
        this.database.f();
        try {
            this.insertionAdapter.a(media);
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void updateMedia(final MediaItem media) {
        this.database.f();
        try {
            this.deletionAdapter.a(media);
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteMediaById(final long mediaId) {
        // The statement is taken before the try so the finally block always has an object to pass
        // back. g() runs before it is handed back.
        final android.arch.b.a.f acquire = this.deleteByAlbumIdStatement.c();
        this.database.f();
        try {
            // Position 1 is the only ? in the statement's WHERE clause.
            acquire.a(1, mediaId);
            acquire.a();
            this.database.h();
        } finally {
            this.database.g();
            this.deleteByAlbumIdStatement.a(acquire);
        }
    }

    @Override
    public void deleteMediaByPath(final String path) {
        final android.arch.b.a.f acquire = this.deleteByPathStatement.c();
        this.database.f();
        try {
            // A null path uses the one-argument form instead of passing null to the String
            // overload.
            if (path == null)
                acquire.a(1);
            else
                acquire.a(1, path);

            acquire.a();
            this.database.h();
        } finally {
            this.database.g();
            this.deleteByPathStatement.a(acquire);
        }
    }

    @Override
    public List<MediaItem> getMediaByFolder(final String folder) {
        // The second argument matches the number of ? placeholders in the SQL: 1 here, 2 in
        // queryMedia and 0 in getAllTrash.
        final i acquire = i.a("SELECT * FROM media WHERE albumId= ? ORDER BY dateModified DESC", 1);

        if (folder == null)
            acquire.a(1);
        else
            acquire.a(1, folder);

        final Cursor query = this.database.a(acquire);
        try {
            // Column indices are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if a named column is missing from the result, so a renamed
            // column fails here instead of being read as some other column.
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("albumId");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("dateModified");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mimeType");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("orientation");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("size");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("duration");
            // The list is sized from getCount(). An empty result returns an empty list, never
            // null.
            final List<MediaItem> list = new ArrayList<MediaItem>(query.getCount());
            while (query.moveToNext()) {
                final MediaItem element = new MediaItem();

                Long id;
                // Checking isNull keeps a SQL NULL id as null instead of letting getLong turn it
                // into 0.
                if (query.isNull(index))
                    id = null;
                else
                    id = query.getLong(index);

                element.setId(id);
                element.setDateTaken(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setWidth(query.getInt(columnIndexOrThrow6));
                element.setDuration(query.getLong(columnIndexOrThrow7));
                element.setHeight(query.getInt(columnIndexOrThrow8));

                Long albumId;
                if (query.isNull(columnIndexOrThrow9))
                    albumId = null;
                else
                    albumId = query.getLong(columnIndexOrThrow9);

                element.setAlbumId(albumId);
                list.add(element);
            }
            return list;
        } finally {
            // Both steps are in finally so the cursor is closed and acquire.b() is called even
            // when reading a row throws. The cursor is closed first.
            query.close();
            acquire.b();
        }
    }

    @Override
    public List<MediaItem> queryMedia(final String folder, final String path) {
        // Two placeholders here: folder binds to position 1 (albumId) and path to position 2, so
        // the count argument is 2.
        final i acquire = i.a("SELECT * FROM media WHERE albumId= ? AND path= ? ORDER BY dateModified DESC", 2);

        if (folder == null)
            acquire.a(1);
        else
            acquire.a(1, folder);

        if (path == null)
            acquire.a(2);
        else
            acquire.a(2, path);

        final Cursor query = this.database.a(acquire);
        try {
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("albumId");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("dateModified");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mimeType");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("orientation");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("size");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("duration");
            final List<MediaItem> list = new ArrayList<MediaItem>(query.getCount());
            while (query.moveToNext()) {
                final MediaItem element = new MediaItem();

                Long id;
                if (query.isNull(index))
                    id = null;
                else
                    id = query.getLong(index);

                element.setId(id);
                element.setDateTaken(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setWidth(query.getInt(columnIndexOrThrow6));
                element.setDuration(query.getLong(columnIndexOrThrow7));
                element.setHeight(query.getInt(columnIndexOrThrow8));

                Long albumId;
                if (query.isNull(columnIndexOrThrow9))
                    albumId = null;
                else
                    albumId = query.getLong(columnIndexOrThrow9);

                element.setAlbumId(albumId);
                list.add(element);
            }
            return list;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public List<MediaItem> getMediaByPathPrefix(String prefix) {
        final i acquire = i.a("SELECT * FROM media WHERE path= ?", 1);

        if (prefix == null)
            acquire.a(1);
        else
            acquire.a(1, prefix);

        final Cursor query = this.database.a(acquire);
        try {
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("albumId");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("dateModified");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mimeType");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("orientation");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("size");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("duration");
            final List<MediaItem> list = new ArrayList<MediaItem>(query.getCount());
            while (query.moveToNext()) {
                final MediaItem element = new MediaItem();

                Long id;
                if (query.isNull(index))
                    id = null;
                else
                    id = query.getLong(index);

                element.setId(id);
                element.setDateTaken(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setWidth(query.getInt(columnIndexOrThrow6));
                element.setDuration(query.getLong(columnIndexOrThrow7));
                element.setHeight(query.getInt(columnIndexOrThrow8));

                Long albumId;
                if (query.isNull(columnIndexOrThrow9))
                    albumId = null;
                else
                    albumId = query.getLong(columnIndexOrThrow9);

                element.setAlbumId(albumId);
                list.add(element);
            }
            return list;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public int countMedia(String folderId) {
        final i acquire = i.a("SELECT count(*) FROM media WHERE albumId= ? ORDER BY dateModified DESC", 1);

        if (folderId == null)
            acquire.a(1);
        else
            acquire.a(1, folderId);

        final Cursor query = this.database.a(acquire);
        try {
            // count(*) yields one row. The moveToFirst check still returns 0 if the cursor comes
            // back empty.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.b();
        }
    }
}
