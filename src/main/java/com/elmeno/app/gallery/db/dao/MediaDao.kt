/*
 * Room DAO over the media table: inserts replace a row on key conflict, and every listing is
 * ordered newest first by dateModified.
 */
package com.elmeno.app.gallery.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.elmeno.app.gallery.model.MediaItem

@Dao
interface MediaDao {

    /**
     * Yeni medya öğesini ekler.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMedia(media: com.elmeno.app.gallery.model.MediaItem)

    @Query("SELECT * FROM media WHERE albumId = :folder ORDER BY dateModified DESC")
    fun getByAlbumId(folder: String): List<com.elmeno.app.gallery.model.MediaItem>

    /**
     * Both arguments are used as LIKE patterns exactly as given, so passing '%' for mimeType
     * matches every type.
     */
    @Query("SELECT * FROM media WHERE path like :path and mimeType like :mimeType ORDER BY dateModified DESC")
    fun queryMedia(path: String, mimeType: String): List<com.elmeno.app.gallery.model.MediaItem>
    /**
     * Medya öğesini günceller.
     */
    @Update
    fun updateMedia(media: com.elmeno.app.gallery.model.MediaItem)

    /**
     * Belirtilen medya ID'sine göre medyayı siler.
     */
    @Query("DELETE FROM media WHERE mediaId = :id")
    fun deleteMediaById(id: Long)

    /**
     * The trailing '%' is appended in SQL, so the prefix '/sdcard/DCIM' also matches
     * '/sdcard/DCIM2/a.jpg'; '%' or '_' inside the prefix still act as wildcards.
     */
    @Query("SELECT * FROM media WHERE path LIKE :pathPrefix || '%' ORDER BY dateModified DESC")
    fun getMediaByPathPrefix(pathPrefix: String): List<MediaItem>

    @Query("DELETE FROM media WHERE path = :path")
    fun deleteMediaByPath(path: String)

    @Query("SELECT COUNT(*) FROM media WHERE albumId = :folder")
    fun countMedia(folder: String): Int

}
