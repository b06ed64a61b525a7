/*
 * Represents a media folder built either from a MediaStore cursor row or from a Parcel. Equality
 * compares only the folder path, so the hash is a constant that never contradicts it.
 */
package com.elmeno.app.gallery.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.elmeno.app.gallery.core.ListItem
import java.io.File

data class Folder(
    var name: String = "",
    var path: String? = null,
    var mediaCount: Int = 0,
    var imagePath: String = "",
    var isCustomAlbum: Boolean = false,
    var bucketID: String = ""
) : Parcelable, ListItem {

    /**
     * Fills only name, path, imagePath and bucketID; mediaCount stays 0 and isCustomAlbum stays
     * false.
     */
    constructor(cursor: Cursor) : this() {
        // Column 1 is read by position while the other columns are looked up by name, so the
        // query's projection must put a file path at index 1.
        val file = File(cursor.getString(1))
        this.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
        // The folder path is the parent directory of that file, e.g. "/sdcard/DCIM/Camera/a.jpg"
        // gives "/sdcard/DCIM/Camera".
        this.path = file.parent
        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
        bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Name, count and other fields are ignored, and two folders whose paths are both null
        // count as equal.
        return other is Folder && path == other.path
    }

    // Constant hash, consistent with equality by path only
    override fun hashCode(): Int {
        return 1905
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeInt(mediaCount)
        parcel.writeString(imagePath)
        // The boolean is stored as an int and restored by the "!= 0" test when read.
        parcel.writeInt(if (isCustomAlbum) 1 else 0)
        parcel.writeString(bucketID)
    }

    companion object CREATOR : Parcelable.Creator<Folder> {
        override fun createFromParcel(parcel: Parcel): Folder {
            // Reads follow the write order: name, path, count, imagePath, custom-album flag,
            // bucket ID.
            return Folder(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Folder?> {
            return arrayOfNulls(size)
        }
    }
}
