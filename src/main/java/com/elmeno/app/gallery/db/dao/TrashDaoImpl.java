package com.elmeno.app.gallery.db.dao;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.elmeno.app.gallery.model.DbTrash;

import java.util.ArrayList;
import java.util.List;

/**
 * This class uses the same write pattern as MediaDaoImpl: the statement runs between f() and g(),
 * and h() is called only after it returns without throwing.
 */
public class TrashDaoImpl implements TrashDao {
    private final f database;
    private final c insertionAdapter;
    private final b_2 deletionAdapter;
    private final j deleteByPathStatement;

    public TrashDaoImpl(final f database) {
        this.database = database;
        // Positions 1 to 7 follow the column list of the INSERT below. Nullable fields use the
        // one-argument a(n) form, while deleteDate and duration are always bound with a value.
        this.insertionAdapter = new c<DbTrash>(database) {
            @Override
            public void a(final android.arch.b.a.f statement, final DbTrash entity) {
                if (entity.getId() == null)
                    statement.a(1);
                else
                    statement.a(1, entity.getId());

                if (entity.getPath() == null)
                    statement.a(2);
                else
                    statement.a(2, entity.getPath());

                if (entity.getName() == null)
                    statement.a(3);
                else
                    statement.a(3, entity.getName());

                statement.a(4, entity.getDeleteDate());

                if (entity.getOldPath() == null)
                    statement.a(5);
                else
                    statement.a(5, entity.getOldPath());

                statement.a(6, entity.getDuration());

                if (entity.getMimeType() == null)
                    statement.a(7);
                else
                    statement.a(7, entity.getMimeType());

            }

            @Override
            public String a() {
                // With OR ABORT, a constraint violation throws from insertionAdapter.a, so
                // insertTrash skips database.h().
                return "INSERT OR ABORT INTO `Trash`(`id`,`path`,`name`,`deleteDate`,`oldPath`,`duration`,`mimeType`) VALUES (?,?,?,?,?,?,?)";
            }
        };

        // Rows are deleted by id alone, and only position 1 is bound.
        this.deletionAdapter = new b_2<DbTrash>(database) {
            @Override
            public void a(final android.arch.b.a.f statement, final DbTrash entity) {
                if (entity.getId() == null)
                    statement.a(1);
                else
                    statement.a(1, entity.getId());
            }

            @Override
            public String a() {
                return "DELETE FROM `Trash` WHERE `id` = ?";
            }
        };

        this.deleteByPathStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM trash WHERE path= ?";
            }
        };
    }

    @Override
    public void insertTrash(final DbTrash trash) {
        this.database.f();
        try {
            this.insertionAdapter.a(trash);
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteTrashByPath(final String path) {
        // The statement is taken before the try so finally can always pass it back to a(...). g()
        // runs before it is returned.
        final android.arch.b.a.f acquire = this.deleteByPathStatement.c();
        this.database.f();
        try {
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
    public List<DbTrash> getAllTrash() {
        // There are no placeholders, so the count is 0 and nothing is bound before the query runs.
        // Newest deleteDate comes first.
        final i acquire = i.a("SELECT * FROM trash ORDER BY deleteDate DESC", 0);
        final Cursor query = this.database.a(acquire);
        try {
            // Indices are resolved once. A missing column throws IllegalArgumentException before
            // any row is read.
            final int index = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("path");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("deleteDate");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("oldPath");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("duration");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("mimeType");
            // An empty table gives an empty list, never null.
            final List<DbTrash> list = new ArrayList<DbTrash>(query.getCount());
            while (query.moveToNext()) {
                final DbTrash element = new DbTrash();

                Long trashId;
                // Checking isNull keeps a NULL id as null instead of 0.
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
            // This runs on every exit, including when a row read throws.
            query.close();
            acquire.b();
        }
    }

    @Override
    public List<DbTrash> getTrashByFolder(final String folder) {
        // This is an exact match on path, with the folder argument bound as the path value at
        // position 1.
        final i acquire = i.a("Select * from trash where path= ?", 1);
        if (folder == null)
            acquire.a(1);
        else
            acquire.a(1, folder);

        final Cursor query = this.database.a(acquire);
        try {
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
            acquire.b();
        }
    }
}
