// Stands in for the host's MediaStore provider (authority "media"), which Robolectric lacks.
// It indexes the image, video and audio files under external storage into one SQLite table with
// the MediaStore columns the app reads, and runs the app's own projection, selection, arguments
// and sort order on it. The index is brought up to date with the disk before every query, so files
// added, moved or deleted (and so every scanned file) show up as on a device; like the device's
// scanner it skips hidden folders and folders holding a ".nomedia" file. Tests register it with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int FILES = 0, IMAGES = 1, AUDIO = 2, VIDEO = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The match code is the media_type the URI stands for (0: every file); +10 for one row.
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/file/#", FILES + 10);
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGES + 10);
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO + 10);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO + 10);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _data TEXT UNIQUE NOT NULL, _display_name TEXT, title TEXT, mime_type TEXT,"
                + " media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
                + " duration INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        reindex();
        Cursor cursor = db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A row for the file named by _data (which must exist), or the row it already has. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        if (!file.isFile()) return null;
        long id = idOf(file.getPath());
        if (id < 0) {
            ContentValues row = describe(file);
            row.putAll(values);
            id = db.insert(TABLE, null, row);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLE, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(TABLE, values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The caller's selection, narrowed to the URI's media type and row id. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        String where = "1";
        if (match % 10 != FILES) where += " AND media_type=" + (match % 10);
        if (match >= 10) where += " AND _id=" + ContentUris.parseId(uri);
        return selection == null || selection.trim().isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private long idOf(String path) {
        try (Cursor c = db.query(TABLE, new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Brings the table up to date with the media files now under external storage. */
    private void reindex() {
        Map<String, File> onDisk = new HashMap<>();
        collect(Environment.getExternalStorageDirectory(), onDisk);
        db.beginTransaction();
        try (Cursor c = db.query(TABLE, new String[]{"_id", "_data", "date_modified", "_size"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                File seen = onDisk.remove(file.getPath());
                String[] id = {c.getString(0)};
                if (!file.isFile()) {
                    db.delete(TABLE, "_id=?", id);
                } else if (seen != null && (c.getLong(2) != file.lastModified() / 1000 || c.getLong(3) != file.length())) {
                    db.update(TABLE, describe(file), "_id=?", id);
                }
            }
            for (File file : onDisk.values()) db.insert(TABLE, null, describe(file));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void collect(File dir, Map<String, File> into) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) collect(file, into);
            else if (mediaType(mimeType(file)) != FILES) into.put(file.getPath(), file);
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static int mediaType(String mimeType) {
        if (mimeType == null) return FILES;
        if (mimeType.startsWith("image/")) return IMAGES;
        if (mimeType.startsWith("video/")) return VIDEO;
        return mimeType.startsWith("audio/") ? AUDIO : FILES;
    }

    /** The row of one file, as the device's scanner fills it. */
    private static ContentValues describe(File file) {
        ContentValues row = new ContentValues();
        String name = file.getName();
        File parent = file.getParentFile();
        String mimeType = mimeType(file);
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType(mimeType));
        row.put("bucket_id", parent.getPath().toLowerCase().hashCode());
        row.put("bucket_display_name", parent.getName());
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("_size", file.length());
        if (mediaType(mimeType) == IMAGES) row.put("orientation", orientation(file));
        return row;
    }

    /** From the EXIF tag; read through a plain stream, which the host can close. */
    private static int orientation(File file) {
        try (InputStream in = new FileInputStream(file)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
