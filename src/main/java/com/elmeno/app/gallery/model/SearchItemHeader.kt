/*
 * Marks a section header in search results by its kind. It is parcelled as the enum name alone,
 * and two headers are equal exactly when their kinds match.
 */
package com.elmeno.app.gallery.model

import android.os.Parcel
import android.os.Parcelable
import com.elmeno.app.gallery.core.SearchItem

class SearchItemHeader(val type: SearchItemHeaderTypes.HeaderType = SearchItemHeaderTypes.HeaderType.ALBUM_OR_FOLDER) : Parcelable,
    SearchItem {

    override fun toString(): String {
        return "SearchItemHeader(type=$type)"
    }

    /**
     * The companion is named SearchItemHeaderTypes, so callers can reach HeaderType through that
     * name as well as through SearchItemHeader.
     */
    companion object SearchItemHeaderTypes {
        enum class HeaderType {
            PHOTO,
            VIDEO,
            ALBUM_OR_FOLDER
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchItemHeader> {
            override fun createFromParcel(parcel: Parcel): SearchItemHeader {
                // valueOf throws if the parcelled name matches no HeaderType constant, so renaming
                // a constant breaks parcels written before the rename.
                return SearchItemHeader(HeaderType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<SearchItemHeader?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchItemHeader) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
