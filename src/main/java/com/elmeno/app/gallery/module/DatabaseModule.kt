package com.elmeno.app.gallery.module

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Room
import android.arch.persistence.room.migration.Migration
import android.content.Context
import android.provider.MediaStore
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.util.folder.BaseMediaQuery
import com.elmeno.app.gallery.util.folder.MediaLoader
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {

    /**
     * Opens or creates "example-appDatabase" with the Context from AppModule. An upgrade from
     * version 4 runs both migrations in sequence. allowMainThreadQueries stops Room from rejecting
     * DAO calls made on the UI thread.
     */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "example-appDatabase")
        .addMigrations(MIGRATION_4_5)
        .addMigrations(Migration5To6(context))
        .allowMainThreadQueries()
        .build()


    companion object Companion {
        // Carries no data forward; it only removes the example table.
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE example")
            }
        }

        // Needs a Context because rebuilding Media reads video durations from MediaStore rather
        // than from the old table.
        private class Migration5To6(private val mContext: Context) : Migration(5, 6) {
            /**
             * Rebuilds Album, Media and Trash, in that order. Each follows the same pattern:
             * create a _tmp table with the new schema, copy rows, drop the old table, then rename.
             * The Album copy uses SELECT *, so it depends on the old table's column order matching
             * id, name, mediaCount, dateModified. The Trash copy names its columns explicitly.
             */
            override fun migrate(database: SupportSQLiteDatabase) {
                // Step 1: create tmp Album table
                database.execSQL("CREATE TABLE `Album_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `mediaCount` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL)")

                // Step 2: copy the old data into the tmp Album
                database.execSQL("INSERT INTO Album_tmp (id, name, mediaCount, dateModified) SELECT * FROM Album")

                // Step 3: delete the old table
                database.execSQL("DROP TABLE Album")

                // Step 4: rename the tmp table
                database.execSQL("ALTER TABLE Album_tmp RENAME TO Album")

                // Step 1: create tmp Media table
                database.execSQL("CREATE TABLE `Media_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `albumId` INTEGER NOT NULL, `path` TEXT NOT NULL, `dateModified` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `duration` INTEGER)")

                // Step 2: copy the old data into the tmp Media
                val mediaSelection = BaseMediaQuery.MediaSelection
                // Each old media row is copied once for every MediaStore row that matches its
                // path. If there is no match, or the query returns null, that row does not reach
                // the new Media table.
                mediaSelection.forEachRow(database.query("SELECT * FROM media")) { mediaCursor ->
                    val path = mediaCursor.getString(mediaCursor.getColumnIndex("path"))
                    // The ALL_MEDIA_GALLERY selection is narrowed to rows whose DATA column equals
                    // the old path, passed as the last selection argument.
                    val mSelection = BaseMediaQuery.MediaSelection.getSelection(
                        BaseMediaQuery.MediaSelection.GalleryType.ALL_MEDIA_GALLERY
                    ) + String.format(" and %s=? ", MediaStore.MediaColumns.DATA)
                    // The path is appended as the last argument, so it binds to the trailing "?"
                    // added to the selection. For example, base arguments [a, b] become [a, b,
                    // path].
                    val mSelectionArgs =
                        BaseMediaQuery.MediaSelection.getSelectionArgs(BaseMediaQuery.MediaSelection.GalleryType.ALL_MEDIA_GALLERY) + path
                    BaseMediaQuery.MediaSelection.query(mContext.applicationContext, MediaLoader.projection, mSelection, mSelectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC")?.let { cursor ->
                        mediaSelection.forEachRow(cursor) {
                            // Keeps the old id and albumId, so links between Media and Album still
                            // hold after the rebuild. Only duration comes from the MediaStore row,
                            // read from its DURATION column.
                            database.execSQL(
                                "INSERT INTO Media_tmp (id, albumId, path, dateModified, " +
                                        "mimeType, orientation, size, type, duration) " +
                                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                arrayOf<Any?>(
                                    mediaCursor.getInt(mediaCursor.getColumnIndex("id")),
                                    mediaCursor.getInt(mediaCursor.getColumnIndex("albumId")),
                                    path,
                                    mediaCursor.getLong(mediaCursor.getColumnIndex("dateModified")),
                                    mediaCursor.getString(mediaCursor.getColumnIndex("mimeType")),
                                    mediaCursor.getInt(mediaCursor.getColumnIndex("orientation")),
                                    mediaCursor.getLong(mediaCursor.getColumnIndex("size")),
                                    mediaCursor.getInt(mediaCursor.getColumnIndex("type")),
                                    it.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                                )
                            )
                        }
                    }
                }

                // Step 3: delete the old table
                database.execSQL("DROP TABLE media")

                // Step 4: rename the tmp table
                database.execSQL("ALTER TABLE Media_tmp RENAME TO Media")

                // Step 1: create tmp Trash table
                database.execSQL("CREATE TABLE `Trash_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `deleteDate` INTEGER NOT NULL, `oldPath` TEXT, `duration` INTEGER NOT NULL, `mimeType` TEXT NOT NULL)")

                // Step 2: copy the old data into the tmp Trash
                database.execSQL("INSERT INTO Trash_tmp (id, path, name, deleteDate, oldPath, duration, mimeType) " +
                        "SELECT id, path, name, deleteDate, oldPath, duration, mimeType FROM trash")

                // Step 3: delete the old table
                database.execSQL("DROP TABLE trash")

                // Step 4: rename the tmp table
                database.execSQL("ALTER TABLE Trash_tmp RENAME TO Trash")
            }
        }
    }
}
