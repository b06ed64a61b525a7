/*
 * Keeps trash entries in the Trash table. insertTrash adds one entry unless its id is already
 * taken, deleteTrashByPath removes entries by exact path, and two readers map rows back into new
 * DbTrash objects. The constructor builds the insert adapter and a shared path DELETE once. Writes
 * run inside a transaction; reads acquire a query, walk the cursor, then close it and release the
 * query.
 */
package com.elmeno.app.gallery.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.elmeno.app.gallery.model.DbTrash;

import java.util.ArrayList;
import java.util.List;

/**
 * This class uses the same write pattern as MediaDaoImpl: the statement runs between
 * beginTransaction() and endTransaction(), and setTransactionSuccessful() is called only after it
 * returns without throwing.
 */
public class TrashDaoImpl implements TrashDao {
    /**
     * Runs the transactions of both write methods and the queries of both readers.
     */
    private final RoomDatabase database;
    /**
     * Fills its INSERT OR IGNORE through bind(...) with the seven DbTrash fields, in column order.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Shared DELETE keyed on path, used only by deleteTrashByPath.
     */
    private final SharedSQLiteStatement deleteByPathStatement;

    public TrashDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Positions 1 to 7 follow the column list of the INSERT below. Nullable fields use
        // bindNull(n), while deleteDate and duration are always bound with a value.
        this.insertionAdapter = new EntityInsertionAdapter<DbTrash>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final DbTrash entity) {
                if (entity.getId() == null)
                    statement.bindNull(1);
                else
                    statement.bindLong(1, entity.getId());

                // A null path is stored as NULL. Such an entry can't be found by getTrashByPath or
                // removed by deleteTrashByPath, because path= NULL matches nothing in SQL.
                if (entity.getPath() == null)
                    statement.bindNull(2);
                else
                    statement.bindString(2, entity.getPath());

                if (entity.getName() == null)
                    statement.bindNull(3);
                else
                    statement.bindString(3, entity.getName());

                statement.bindLong(4, entity.getDeleteDate());

                if (entity.getOldPath() == null)
                    statement.bindNull(5);
                else
                    statement.bindString(5, entity.getOldPath());

                statement.bindLong(6, entity.getDuration());

                if (entity.getMimeType() == null)
                    statement.bindNull(7);
                else
                    statement.bindString(7, entity.getMimeType());

            }

            @Override
            public String createQuery() {
                // With OR IGNORE, a row whose id already exists is skipped and the first entry kept.
                return "INSERT OR IGNORE INTO `Trash`(`id`,`path`,`name`,`deleteDate`,`oldPath`,`duration`,`mimeType`) VALUES (?,?,?,?,?,?,?)";
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbTrash>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final DbTrash entity) {
                if (entity.getId() == null)
                    statement.bindNull(1);
                else
                    statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Trash` WHERE `id` = ?";
            }
        };

        this.deleteByPathStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM trash WHERE path= ?";
            }
        };
    }

    /**
     * Adds one entry in its own transaction. Under OR IGNORE a duplicate id still returns
     * normally, so the caller gets no sign that the row was skipped.
     */
    @Override
    public void insertTrash(final DbTrash trash) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(trash);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteTrashByPath(final String path) {
        // The statement is taken before the try so finally can always pass it back to release(...).
        // endTransaction() runs before it is returned.
        final SupportSQLiteStatement acquire = this.deleteByPathStatement.acquire();
        this.database.beginTransaction();
        try {
            if (path == null)
                acquire.bindNull(1);
            else
                acquire.bindString(1, path);

            // Every row with this exact path is removed. The returned count is not used, so zero
            // matches is not an error.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPathStatement.release(acquire);
        }
    }

    /**
     * Returns every entry with the most recent deleteDate first. An empty table gives an empty
     * list, not null.
     */
    @Override
    public List<DbTrash> getAllTrash() {
        // The 0 means the query has no arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM trash ORDER BY deleteDate DESC", 0);
        final Cursor query = this.database.query(acquire);
        try {
            // Indexes are resolved by name once. A column missing from the result throws
            // IllegalArgumentException before any row is read.
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("deleteDate");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("oldPath");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("duration");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("mimeType");
            final List<DbTrash> list = new ArrayList<DbTrash>(query.getCount());
            while (query.moveToNext()) {
                final DbTrash element = new DbTrash();

                Long trashId;
                // The isNull check is needed because getLong can't return null, so a NULL id would
                // otherwise turn into a number.
                if (query.isNull(index))
                    trashId = null;
                else
                    trashId = query.getLong(index);
                element.setId(trashId);
                element.setPath(query.getString(columnIndexOrThrow2));
                element.setName(query.getString(columnIndexOrThrow3));
                element.setDeleteDate(query.getLong(columnIndexOrThrow4));
                element.setOldPath(query.getString(columnIndexOrThrow5));
                // duration is read into a primitive long here, unlike the nullable duration that
                // MediaDaoImpl reads.
                element.setDuration(query.getLong(columnIndexOrThrow6));
                element.setMimeType(query.getString(columnIndexOrThrow7));
                list.add(element);
            }
            return list;
        } finally {
            // The cursor is closed and the query released on every exit, including when mapping a
            // row throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the entries whose path equals the argument exactly. With no ORDER BY, the row order
     * is left to SQLite.
     */
    @Override
    public List<DbTrash> getTrashByPath(final String folder) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select * from trash where path= ?", 1);
        if (folder == null)
            acquire.bindNull(1);
        else
            acquire.bindString(1, folder);

        final Cursor query = this.database.query(acquire);
        try {
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("deleteDate");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("oldPath");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("duration");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("mimeType");
            // The list is sized from getCount(). For example, one match gives a list of capacity
            // one.
            final List<DbTrash> list = new ArrayList<DbTrash>(query.getCount());
            while (query.moveToNext()) {
                final DbTrash element = new DbTrash();

                Long trashId;
                if (query.isNull(index))
                    trashId = null;
                else
                    trashId = query.getLong(index);
                element.setId(trashId);
                element.setPath(query.getString(columnIndexOrThrow2));
                element.setName(query.getString(columnIndexOrThrow3));
                element.setDeleteDate(query.getLong(columnIndexOrThrow4));
                element.setOldPath(query.getString(columnIndexOrThrow5));
                element.setDuration(query.getLong(columnIndexOrThrow6));
                element.setMimeType(query.getString(columnIndexOrThrow7));
                list.add(element);
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
