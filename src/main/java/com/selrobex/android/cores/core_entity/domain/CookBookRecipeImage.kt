/*
 * Holds one recipe image's id, URL and name, and writes them to and reads them from a Parcel.
 * writeToParcel and createFromParcel must use the same field order: a long, then two strings.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

data class CookBookRecipeImage(
    var id: Long = 0L,
    var imageUrl: String = "",
    var imageName: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(imageUrl)
            writeString(imageName)
        }
    }

    companion object CREATOR : Parcelable.Creator<CookBookRecipeImage> {
        override fun createFromParcel(parcel: Parcel): CookBookRecipeImage {
            val id = parcel.readLong()
            // readString can return null. The !! turns a null here into a NullPointerException,
            // while writeToParcel only writes these non-null properties.
            val url = parcel.readString()!!
            val name = parcel.readString()!!
            return CookBookRecipeImage(id, url, name)
        }

        override fun newArray(size: Int): Array<CookBookRecipeImage?> {
            return arrayOfNulls(size)
        }

    }
}
