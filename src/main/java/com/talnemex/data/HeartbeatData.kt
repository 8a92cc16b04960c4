package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

/**
 * Where and how often the player reports that it plays: url is a URI template, interval is in
 * seconds. Parcelable, as it travels in the player's Bundle.
 */
data class HeartbeatData(
        val url: String?,
        val interval: Long
) : Parcelable {

    fun getInterval(unit: TimeUnit): Long = unit.convert(interval, TimeUnit.SECONDS)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeLong(interval)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartbeatData> = object : Parcelable.Creator<HeartbeatData> {
            override fun createFromParcel(source: Parcel): HeartbeatData =
                    HeartbeatData(source.readString(), source.readLong())

            override fun newArray(size: Int): Array<HeartbeatData?> = arrayOfNulls(size)
        }
    }
}
