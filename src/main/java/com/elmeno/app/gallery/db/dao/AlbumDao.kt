/*
 * Reads and writes rows of the albums table through Room-generated SQL, keyed by albumId, by name
 * or by folder path. Listings come back sorted by name, and the path-based calls let a folder on
 * disk be matched to its album row.
 */
package com.elmeno.app.gallery.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.elmeno.app.gallery.model.Album

@Dao
interface AlbumDao {

    /**
     * Albümü ekler. Aynı ID sahip varsa çakışma durumunda güncellenir.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAlbum(album: com.elmeno.app.gallery.model.Album?)


    @Query("SELECT * FROM albums ORDER BY name ASC")
    fun getAllAlbums(): List<com.elmeno.app.gallery.model.Album>

    @Query("SELECT name FROM albums ORDER BY name ASC")
    fun getAlbumNames(): List<String>

    /**
     * When several albums share a name, LIMIT 1 keeps only one row, and with no ORDER BY which one
     * is returned is not fixed.
     */
    @Query("SELECT albumId FROM albums WHERE name = :name LIMIT 1")
    fun getAlbumIdByName(name: String): Long

    /**
     * The CASE turns the count into 1 or 0, which Room maps to true or false; for example, two
     * rows with that path still give true.
     */
    @Query("SELECT CASE WHEN COUNT(*) > 0 THEN 1 ELSE 0 END FROM albums WHERE path = :folderPath")
    fun existsByPath(folderPath: String): Boolean


    @Query("SELECT * FROM albums WHERE name = :name ORDER BY name ASC")
    fun getAlbumsByName(name: String): List<com.elmeno.app.gallery.model.Album>

    @Query("UPDATE albums SET albumId = :newId WHERE albumId = :currentId")
    fun updateAlbumId(currentId: Int, newId: Long)

    /**
     * The caller supplies any LIKE wildcards, so passing 'Cam%' matches names starting with Cam.
     */
    @Query("SELECT * FROM albums where name like :name ORDER BY name ASC")
    fun queryAlbums(name: String): List<Album>
    /**
     * Verilen ID'ye sahip albümü siler.
     */
    @Query("DELETE FROM albums WHERE albumId = :albumId")
    fun deleteAlbum(albumId: Long)

    /**
     * Verilen ID'ye sahip albümün adını günceller
     */
    @Query("UPDATE albums SET name = :newName WHERE albumId = :id")
    fun updateAlbumName(id: Int, newName: String)

    @Query("SELECT COUNT(*) FROM albums WHERE albumId = :albumId")
    fun getMediaCount(albumId: Long): Int

    @Query("DELETE FROM albums WHERE path = :folderPath")
    fun deleteAlbumByPath(folderPath: String)


    @Query("UPDATE albums SET path = :newPath WHERE path = :oldPath")
    fun updateAlbumPath(oldPath: String, newPath: String)
}
