/*
 * Describes one trashed media entry (paths, name, delete time, duration, MIME type) and copies it
 * through a Parcel in a fixed field order.
 */
package com.elmeno.app.gallery.model

import android.os.Parcel
import android.os.Parcelable

data class DbTrash(
    var id: Long? = null,
    var path: String = "",
    var name: String = "",
    var deleteDate: Long = 0,
    var oldPath: String? = "",
    var duration: Long = -1L,
    var mimeType: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        } else parcel.writeInt(0)

        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeLong(deleteDate)
        // Written without a null check, and read back below without !! so a null survives the
        // round trip.
        parcel.writeString(oldPath)
        parcel.writeLong(duration)
        parcel.writeString(mimeType)
    }

    companion object CREATOR : Parcelable.Creator<DbTrash> {
        override fun createFromParcel(parcel: Parcel): DbTrash {
            return DbTrash(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DbTrash?> {
            return arrayOfNulls(size)
        }
    }
}
