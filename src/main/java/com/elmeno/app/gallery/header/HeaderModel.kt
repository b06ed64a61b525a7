/*
 * Parcelable date header whose equality and hash rest only on date, so title, position and checked
 * state never affect them. Parcel fields are written and read in the same order: title, date,
 * position, then the checked field as a Serializable.
 */
package com.elmeno.app.gallery.header

import android.databinding.ObservableField
import android.os.Parcel
import android.os.Parcelable

import com.elmeno.app.gallery.core.ListItem

class HeaderModel(val title: String = "",
                  val date: Long = -1,
                  var position: Int = -1,
                  var observableChecked: ObservableField<Boolean> = ObservableField(false))
    : ListItem, Parcelable {

    override fun equals(other: Any?): Boolean {
        // For example, HeaderModel("A", 5) equals HeaderModel("B", 5).
        return other is HeaderModel && date == other.date
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "HeaderModel(title=$title, date=$date, position=$position, observableChecked=$observableChecked)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeLong(date)
        parcel.writeInt(position)
        parcel.writeSerializable(observableChecked)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HeaderModel> = HeaderModelCreator()

    }

    class HeaderModelCreator : Parcelable.Creator<HeaderModel> {

        override fun createFromParcel(`in`: Parcel): HeaderModel {
            return HeaderModel(
                    `in`.readString()!!,
                    `in`.readLong(),
                    `in`.readInt(),
                    `in`.readSerializable() as ObservableField<Boolean>)
        }

        override fun newArray(size: Int): Array<HeaderModel?> {
            return arrayOfNulls(size)
        }

    }

}
