package com.elmeno.app.gallery.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Not a data class, so equality and hashing are by identity, not by field values.
 */
class MediaItem(
    var id: Long? = null,
    var dateTaken: Long = -1L,
    var path: String = "",
    var dateModified: Long = -1,
    var mimeType: String = "",
    var width: Int = 0,
    var duration: Long = -1L,
    var height: Int = 0,
    var albumId: Long? = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel, which follows the constructor:
     * id, dateTaken, path, dateModified, mimeType, width, duration, height, albumId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        } else parcel.writeInt(0)

        parcel.writeLong(dateTaken)
        parcel.writeString(path)
        parcel.writeLong(dateModified)
        parcel.writeString(mimeType)
        parcel.writeInt(width)
        parcel.writeLong(duration)
        parcel.writeInt(height)
        // albumId defaults to 0 rather than null. It still gets the same presence flag as id, so
        // null survives too.
        if(albumId != null){
            parcel.writeInt(1)
            parcel.writeLong(albumId!!)
        } else parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
