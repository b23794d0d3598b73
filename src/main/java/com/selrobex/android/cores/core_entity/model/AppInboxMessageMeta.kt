/*
 * Holds a message's category, timestamp and expiration date, all as strings, with value equality
 * and parcel support. The companion, named CREATOR so that it serves as the static Parcelable
 * creator, reads the three strings back in the order writeToParcel writes them.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * timeStamp here is a String, unlike the Long timeStamp on AppInboxMessage, and this class parses
 * none of the three values.
 */
class AppInboxMessageMeta(
    val category: String = "",
    val timeStamp: String = "",
    val expirationDate: String = "",
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInboxMessageMeta) return false

        if (category != other.category) return false
        if (timeStamp != other.timeStamp) return false
        if (expirationDate != other.expirationDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + expirationDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "TalvaNexMessageMeta(category=$category, timeStamp=$timeStamp, expirationDate=$expirationDate)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeString(timeStamp)
        dest.writeString(expirationDate)
    }

    companion object CREATOR: Creator<AppInboxMessageMeta> {
        /**
         * The !! assertions throw if a null string is read, which a parcel written by
         * writeToParcel does not contain.
         */
        override fun createFromParcel(parcel: Parcel): AppInboxMessageMeta {
            return AppInboxMessageMeta(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AppInboxMessageMeta?> {
            return arrayOfNulls(size)
        }
    }
}
