/*
 * Describes an inbox message image by file name, numeric file type and URL, with value equality
 * and parcel support. writeToParcel writes the name, the type and then the URL, and the creator
 * reads them in that order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

/**
 * fileType defaults to 1, and equals and hashCode compare it just like the two strings.
 */
class AppInboxMessageImage(
    var fileName: String = "",
    var fileType: Int = 1,
    var imageUrl: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInboxMessageImage) return false

        if (fileName != other.fileName) return false
        if (fileType != other.fileType) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileName.hashCode()
        // fileType is an Int, so it is added directly, which gives the same value its hashCode
        // would.
        result = 31 * result + fileType
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "TalvaNexMessageImage(fileName=$fileName, fileType=$fileType, imageUrl=$imageUrl)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeInt(fileType)
        parcel.writeString(imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppInboxMessageImage> {
            // The !! assertions throw if a null string is read. A parcel written by writeToParcel
            // holds the non-null fields of this class, so it does not hit this.
            override fun createFromParcel(parcel: Parcel): AppInboxMessageImage {
                return AppInboxMessageImage(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AppInboxMessageImage>(size)
        }
    }

}
