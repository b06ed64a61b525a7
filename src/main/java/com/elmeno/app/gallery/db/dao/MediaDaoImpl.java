/*
 * Stores and reads MediaItem rows in the Media table of a Room database. The constructor builds
 * four statement helpers once: an insert adapter that binds nine MediaItem fields, an id-keyed
 * delete adapter, and two shared DELETE statements that each take one bound value. Write methods
 * run one of these inside a transaction. Read methods acquire a RoomSQLiteQuery, bind its
 * arguments, walk the cursor into new MediaItem objects, then close the cursor and release the
 * query. The only shared state is the final fields set in the constructor.
 */
package com.elmeno.app.gallery.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.elmeno.app.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write method runs its statement between database.beginTransaction() and
 * database.endTransaction(), and calls database.setTransactionSuccessful() only after the statement
 * returns. An exception skips setTransactionSuccessful() but never endTransaction(). Each read
 * method runs one query and builds a new list.
 */
public class MediaDaoImpl implements MediaDao {
    /**
     * Database handle used by every method, both to open the write transactions and to run the
     * read queries.
     */
    private final RoomDatabase database;
    /**
     * Supplies the INSERT OR REPLACE text through createQuery() and fills it through bind(...) for
     * each MediaItem given to insert.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Matches one Media row by id alone, because its bind(...) sets only position 1, so the other
     * fields of the passed item do not affect which row is hit.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final SharedSQLiteStatement deleteByAlbumIdStatement;
    /**
     * Shared DELETE keyed on path, used only by deleteMediaByPath.
     */
    private final SharedSQLiteStatement deleteByPathStatement;

    /**
     * Runs no SQL itself. It stores the database and creates the four helpers that the write
     * methods use.
     */
    public MediaDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binding positions 1 to 9 must follow the order of the nine ? placeholders in the
        // statement returned by createQuery() below. Reordering one side without the other shifts every
        // value into a different column.
        this.insertionAdapter = new EntityInsertionAdapter<MediaItem>(database) {
            // Runs for each item passed to insert. Every one of the nine positions is set on each
            // call, so no value from an earlier item stays bound.
            @Override
            public void bind(final SupportSQLiteStatement statement, final MediaItem entity) {
                // Nullable fields use bindNull(n) instead of passing null to the
                // value overload. Primitive fields are always bound with a value.
                if (entity.getId() == null)
                    statement.bindNull(1);
                else
                    statement.bindLong(1, entity.getId());

                statement.bindLong(2, entity.getAlbumId());

                // A null path is stored as NULL. Such a row can't be matched by deleteMediaByPath,
                // queryMedia or getMediaByPathPrefix, because path= NULL is never true in SQL.
                if (entity.getPath() == null)
                    statement.bindNull(3);
                else
                    statement.bindString(3, entity.getPath());

                // dateModified is the sort key of getByAlbumId and queryMedia, both descending, so
                // larger values come first in their lists.
                statement.bindLong(4, entity.getDateModified());

                if (entity.getMimeType() == null)
                    statement.bindNull(5);
                else
                    statement.bindString(5, entity.getMimeType());

                statement.bindLong(6, entity.getOrientation());

                statement.bindLong(7, entity.getSize());

                statement.bindLong(8, entity.getType());

                // Apart from id, duration is the only nullable number. A null Long becomes SQL
                // NULL, and the read methods turn it back into null through their isNull check.
                if (entity.getDuration() == null)
                    statement.bindNull(9);
                else
                    statement.bindLong(9, entity.getDuration());
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that already holds the id is replaced. Another constraint
                // violation throws out of insertionAdapter.insert, and insertMedia then skips
                // database.setTransactionSuccessful() for that row.
                return "INSERT OR REPLACE INTO `Media`(`id`,`albumId`,`path`,`dateModified`,`mimeType`,`orientation`,`size`,`type`,`duration`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MediaItem>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final MediaItem entity) {
                // With a null id this binds NULL, and since id = NULL is never true in SQL, no row
                // is deleted.
                if (entity.getId() == null)
                    statement.bindNull(1);
                else
                    statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Media` WHERE `id` = ?";
            }
        };

        // These statements are built once per DAO and reused. Every caller takes one with acquire()
        // and passes that same object back to release(...) in its finally block.
        this.deleteByAlbumIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM media WHERE albumId= ?";
            }
        };

        this.deleteByPathStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM media WHERE path= ?";
            }
        };
    }

    /**
     * If the id already exists, the old row is replaced by all nine values of this item, not
     * merged with it.
     */
    @Override
    public void insertMedia(final MediaItem media) {
        // setTransactionSuccessful() comes after the insert inside try, so it runs only when the insert
        // returns normally. endTransaction() in finally runs on every path.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(media);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The row affected is chosen by the item's id alone, as bound in deletionAdapter.bind.
     */
    @Override
    public void updateMedia(final MediaItem media) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(media);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteMediaById(final long mediaId) {
        // The statement is taken before the try so the finally block always has an object to pass
        // back. endTransaction() runs before it is handed back.
        final SupportSQLiteStatement acquire = this.deleteByAlbumIdStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.bindLong(1, mediaId);
            // The count of affected rows that this call returns is discarded, so zero matching
            // rows is not an error.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByAlbumIdStatement.release(acquire);
        }
    }

    /**
     * Removes every row whose path equals the argument exactly, in one transaction. An unmatched
     * path deletes nothing and returns normally.
     */
    @Override
    public void deleteMediaByPath(final String path) {
        final SupportSQLiteStatement acquire = this.deleteByPathStatement.acquire();
        this.database.beginTransaction();
        try {
            // A null path uses bindNull instead of passing null to the String
            // overload.
            if (path == null)
                acquire.bindNull(1);
            else
                acquire.bindString(1, path);

            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPathStatement.release(acquire);
        }
    }

    /**
     * Returns the matching rows newest first by dateModified. The id arrives as a String and is
     * bound as text. With no match the result is an empty list, never null.
     */
    @Override
    public List<MediaItem> getByAlbumId(final String folder) {
        // The 1 is the number of ? arguments. The query object comes from acquire, which is why it
        // is handed back through release() in finally.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM media WHERE albumId= ? ORDER BY dateModified DESC", 1);

        if (folder == null)
            acquire.bindNull(1);
        else
            acquire.bindString(1, folder);

        final Cursor query = this.database.query(acquire);
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not rely on the column order of SELECT *. A missing column throws
            // IllegalArgumentException here.
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("albumId");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("dateModified");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mimeType");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("orientation");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("size");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("duration");
            // getCount() sizes the list up front. For example, 12 matching rows give capacity 12,
            // so add never has to grow the array.
            final List<MediaItem> list = new ArrayList<MediaItem>(query.getCount());
            while (query.moveToNext()) {
                final MediaItem element = new MediaItem();

                Long id;
                // The isNull check is needed because getLong can't return null, so without it a
                // NULL id would turn into a number.
                if (query.isNull(index))
                    id = null;
                else
                    id = query.getLong(index);

                element.setId(id);
                element.setAlbumId(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setOrientation(query.getInt(columnIndexOrThrow6));
                element.setSize(query.getLong(columnIndexOrThrow7));
                element.setType(query.getInt(columnIndexOrThrow8));

                Long duration;
                if (query.isNull(columnIndexOrThrow9))
                    duration = null;
                else
                    duration = query.getLong(columnIndexOrThrow9);

                element.setDuration(duration);
                list.add(element);
            }
            return list;
        } finally {
            // Both steps are in finally so the cursor is closed and acquire.release() is called even
            // when reading a row throws. The cursor is closed first.
            query.close();
            acquire.release();
        }
    }

    /**
     * Uses the same row mapping as getByAlbumId, but a row must match both albumId and path. A
     * null for either argument binds NULL and so matches no row.
     */
    @Override
    public List<MediaItem> queryMedia(final String folder, final String path) {
        // 2 is the argument count. Positions 1 and 2 take folder and path in that order.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM media WHERE albumId= ? AND path= ? ORDER BY dateModified DESC", 2);

        if (folder == null)
            acquire.bindNull(1);
        else
            acquire.bindString(1, folder);

        if (path == null)
            acquire.bindNull(2);
        else
            acquire.bindString(2, path);

        final Cursor query = this.database.query(acquire);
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
                element.setAlbumId(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setOrientation(query.getInt(columnIndexOrThrow6));
                element.setSize(query.getLong(columnIndexOrThrow7));
                element.setType(query.getInt(columnIndexOrThrow8));

                Long duration;
                if (query.isNull(columnIndexOrThrow9))
                    duration = null;
                else
                    duration = query.getLong(columnIndexOrThrow9);

                element.setDuration(duration);
                list.add(element);
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Binds prefix as the whole path, so only rows whose path equals it are returned. The query
     * has no ORDER BY, so the row order is left to SQLite.
     */
    @Override
    public List<MediaItem> getMediaByPathPrefix(String prefix) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM media WHERE path= ?", 1);

        if (prefix == null)
            acquire.bindNull(1);
        else
            acquire.bindString(1, prefix);

        final Cursor query = this.database.query(acquire);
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
                element.setAlbumId(query.getLong(columnIndexOrThrow2));
                element.setPath(query.getString(columnIndexOrThrow3));
                element.setDateModified(query.getLong(columnIndexOrThrow4));
                element.setMimeType(query.getString(columnIndexOrThrow5));
                element.setOrientation(query.getInt(columnIndexOrThrow6));
                element.setSize(query.getLong(columnIndexOrThrow7));
                element.setType(query.getInt(columnIndexOrThrow8));

                Long duration;
                if (query.isNull(columnIndexOrThrow9))
                    duration = null;
                else
                    duration = query.getLong(columnIndexOrThrow9);

                element.setDuration(duration);
                list.add(element);
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts the rows that carry this album id. count(*) always yields exactly one row, so the 0
     * fallback applies only if the cursor comes back empty.
     */
    @Override
    public int countMedia(String folderId) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM media WHERE albumId= ? ORDER BY dateModified DESC", 1);

        if (folderId == null)
            acquire.bindNull(1);
        else
            acquire.bindString(1, folderId);

        final Cursor query = this.database.query(acquire);
        try {
            // getInt(0) reads the single result column. For example, three matching rows give 3,
            // and none give 0 from count(*) itself.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
