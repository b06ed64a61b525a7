/*
 * Holds one gallery media entry in memory and lets it pass between Android components as a
 * Parcelable. Instances come from a MediaStore cursor row, a stored MediaItem or a DbTrash row;
 * the cursor and trash constructors derive the type code from the MIME type, while the MediaItem
 * one copies it. Identity is the path alone. writeToParcel and CREATOR must keep exactly the same
 * field order.
 */
package com.elmeno.app.gallery.model

import android.database.Cursor
import android.databinding.ObservableField
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.elmeno.app.gallery.core.ListItem
import java.io.File

class Media(
    path: String = "",
    var dateModified: Long = -1,
    mimeType: String = "unknown",
    orientation: Int = 0,
    var size: Long = -1,
    var mediaType: Int = 0,
    var duration: Long? = 0,
    var position: Int = 0,
    val observableChecked: ObservableField<Boolean> = ObservableField(false)
) : Parcelable, ListItem {

    /**
     * path, mimeType and orientation can only be set inside the class, so the secondary
     * constructors can fill them in after delegating to the defaults.
     */
    var path: String = path
        private set

    var mimeType: String = mimeType
        private set

    var orientation: Int = orientation
        private set

    override fun toString(): String {
        return "Media(path=$path, dateModified=$dateModified, mimeType=$mimeType, orientation=$orientation, size=$size, type=$mediaType, duration=$duration, position=$position, observableChecked=$observableChecked)"
    }

    /**
     * Only path is compared, which keeps equals consistent with hashCode; size and selection state
     * do not matter.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Media) return false

        return path == o.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(dateModified)
        parcel.writeString(mimeType)
        parcel.writeInt(orientation)
        parcel.writeLong(size)
        parcel.writeInt(mediaType)
        // A 1 or 0 flag is written before duration so createFromParcel can tell a null duration
        // from a value.
        if (duration != null) {
            parcel.writeInt(1)
            parcel.writeLong(duration!!)
        } else
            parcel.writeInt(0)
        parcel.writeInt(position)
        parcel.writeSerializable(observableChecked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Media> {
            // Reads fields back in the order writeToParcel wrote them; the !! throws if a string
            // comes back null.
            override fun createFromParcel(parcel: Parcel): Media {
                return Media(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readInt(),
                    parcel.readSerializable() as ObservableField<Boolean>
                )
            }

            override fun newArray(size: Int): Array<Media?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both arguments must be non-null or the !! throws; the other fields keep their defaults, so
     * mediaType stays 0.
     */
    constructor(path: String?, mimeType: String?) : this() {
        this.path = path!!
        this.mimeType = mimeType!!
    }

    /**
     * Reads columns by name from a MediaStore row, so the query's projection needs every column
     * read here.
     */
    constructor(cursor: Cursor) : this() {
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
        dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
        mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
        size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
        orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
        // 1 = video, 3 = gif, 0 = any other media
        mediaType = when {
            mimeType.contains("video") -> 1
            mimeType.contains("gif") -> 3
            else -> 0
        }
    }

    constructor(dbMedia: MediaItem) : this() {
        path = dbMedia.path
        dateModified = dbMedia.dateModified
        mimeType = dbMedia.mimeType
        orientation = dbMedia.orientation
        size = dbMedia.size
        mediaType = dbMedia.type
        duration = dbMedia.duration
    }

    /**
     * The trash row stores no size, so the file on disk is measured, and File.length returns 0 if
     * the file is gone; dateModified takes the deletion time instead.
     */
    constructor(dbTrash: DbTrash, file: File = File(dbTrash.path)) : this() {
        path = dbTrash.path
        mimeType = dbTrash.mimeType
        // 1 = video, 3 = gif, 0 = any other media
        mediaType = when {
            dbTrash.mimeType.contains("video") -> 1
            dbTrash.mimeType.contains("gif") -> 3
            else -> 0
        }
        size = file.length()
        dateModified = dbTrash.deleteDate
    }

}
