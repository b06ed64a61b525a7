package com.elmeno.app.gallery.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Not a data class, so equality and hashing are by identity, not by field values.
 */
class MediaItem(
    var id: Long? = null,
    var albumId: Long = -1L,
    var path: String = "",
    var dateModified: Long = -1,
    var mimeType: String = "",
    var orientation: Int = 0,
    var size: Long = -1L,
    var type: Int = 0,
    var duration: Long? = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel, which follows the constructor:
     * id, albumId, path, dateModified, mimeType, orientation, size, type, duration.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        } else parcel.writeInt(0)

        parcel.writeLong(albumId)
        parcel.writeString(path)
        parcel.writeLong(dateModified)
        parcel.writeString(mimeType)
        parcel.writeInt(orientation)
        parcel.writeLong(size)
        parcel.writeInt(type)
        // duration defaults to 0 rather than null. It still gets the same presence flag as id, so
        // null survives too.
        if(duration != null){
            parcel.writeInt(1)
            parcel.writeLong(duration!!)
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
