/*
 * Stores and lists trashed files, newest deletion first, optionally filtered by the folder they
 * came from; rows are removed by their trash path.
 */
package com.elmeno.app.gallery.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.elmeno.app.gallery.model.DbTrash

@Dao
interface TrashDao {

    /**
     * IGNORE leaves the existing row untouched when the new one conflicts on a key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTrash(trash: DbTrash)

    @Query("SELECT * FROM trash WHERE folderPath = :folderPath ORDER BY deleteDate DESC")
    fun getTrashByPath(folderPath: String): MutableList<DbTrash>

    @Query("SELECT * FROM trash ORDER BY deleteDate DESC")
    fun getAllTrash(): MutableList<DbTrash>

    @Query("DELETE FROM trash WHERE path = :trashPath")
    fun deleteTrashByPath(trashPath: String)
}
