/*
 * Holds the image, paragraph and heading of an inbox message, with value equality over all three
 * and parcel support. The image is parcelled first by its own writer, then the paragraph and the
 * heading. The creator reads them back in that order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class AppInboxMessageContent(
    var image: AppInboxMessageImage = AppInboxMessageImage(),
    var paragraph: String = "",
    var heading: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInboxMessageContent) return false

        if (image != other.image) return false
        if (paragraph != other.paragraph) return false
        if (heading != other.heading) return false

        return true
    }

    /**
     * Combines the three fields with the multiply-by-31 scheme, so contents that equals treats as
     * equal also get equal hashes.
     */
    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + paragraph.hashCode()
        result = 31 * result + heading.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed name is TalvaNexMessageContent rather than the class name, so logs show that
        // text.
        return "TalvaNexMessageContent(image=$image, paragraph=$paragraph, heading=$heading)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        image.writeToParcel(parcel, flags)
        parcel.writeString(paragraph)
        parcel.writeString(heading)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppInboxMessageContent> {
            // The !! assertions throw if a null string is read. writeToParcel writes only the
            // non-null fields, so a parcel it wrote does not hit this.
            override fun createFromParcel(parcel: Parcel) = AppInboxMessageContent(
                AppInboxMessageImage.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<AppInboxMessageContent>(size)
        }
    }
}
