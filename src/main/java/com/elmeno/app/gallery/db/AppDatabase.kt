/*
 * Declares the Room database holding the media, album and trash tables, and hands out one DAO per
 * table.
 */
package com.elmeno.app.gallery.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import com.elmeno.app.gallery.db.dao.AlbumDao
import com.elmeno.app.gallery.db.dao.MediaDao
import com.elmeno.app.gallery.db.dao.TrashDao
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.DbTrash
import com.elmeno.app.gallery.model.MediaItem

/**
 * Room checks version 6 against the schema already on the device when it opens the database;
 * exportSchema false stops it writing schema files at build time.
 */
@Database(
    entities = [MediaItem::class, Album::class, DbTrash::class],
    version = 6,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mediaDao(): MediaDao         // Medya işlemleri için DAO
    abstract fun albumDao(): AlbumDao         // Albüm işlemleri için DAO
    abstract fun trashDao(): TrashDao
}
