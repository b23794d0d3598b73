/*
 * Carries an album's id and name between Android components as a Parcelable, and treats two
 * instances as equal whenever their ids match, whatever their names.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class AlbumInfo(val albumId: Long, val albumName: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return other is AlbumInfo && other.albumId == albumId
    }

    override fun hashCode(): Int {
        // Truncating the id to Int keeps equal ids hashing alike, which matches equals.
        return albumId.toInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(albumId)
            writeString(albumName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumInfo> = AlbumInfoCreator()
    }

    class AlbumInfoCreator : Parcelable.Creator<AlbumInfo> {
        /**
         * Fields are read in the order writeToParcel wrote them, long then string, and a null name
         * throws here.
         */
        override fun createFromParcel(parcel: Parcel) = AlbumInfo(
            parcel.readLong(),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<AlbumInfo>(size)
    }
}
