/*
 * Holds an album's id, name, media count and modification time, and writes them to and reads them
 * from a Parcel in one fixed order.
 */
package com.elmeno.app.gallery.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

data class Album(
    var id: Long? = null,
    var name: String = "",
    var mediaCount: Int = 0,
    var dateModified: Long = Calendar.getInstance().time.time
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag (1 or 0) goes first so that a null id is written as a single int and
        // read back as null.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        } else parcel.writeInt(0)

        parcel.writeString(name)
        parcel.writeInt(mediaCount)
        parcel.writeLong(dateModified)
    }

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            // Reads in the same order the fields were written: flag then optional id, name, count,
            // time.
            return Album(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }
}
