/*
 * Parcels an album as its id then its name; the creator reads them back in that order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class Album(val id: Long, val albumName: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Album> = AlbumCreator()

        class AlbumCreator : Parcelable.Creator<Album> {
            override fun createFromParcel(p: Parcel): Album {
                return Album(p.readLong(), p.readString())
            }

            override fun newArray(size: Int): Array<Album?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(albumName)
    }

    // Albums are identified by id only
    override fun equals(other: Any?): Boolean {
        return other is Album && other.id == this.id
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of the id, so ids like 1 and 4294967297 share a hash while
        // equals still tells them apart.
        return id.toInt()
    }
}
