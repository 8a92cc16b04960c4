package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A page of the old pages list. Parcelable, as it is passed as a page argument.
 */
data class PageData(
        val id: String,
        val name: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageData> = object : Parcelable.Creator<PageData> {
            override fun createFromParcel(source: Parcel): PageData =
                    PageData(source.readString().orEmpty(), source.readString())

            override fun newArray(size: Int): Array<PageData?> = arrayOfNulls(size)
        }
    }
}
