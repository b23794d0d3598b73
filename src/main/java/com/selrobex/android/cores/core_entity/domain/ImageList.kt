/*
 * Groups JournalEntryImage rows under one id. The rows are filled from url values through the
 * value-setter map. In a Parcel they travel as the id, then a count, then each row's own parcel
 * form, and createFromParcel reads them back in that order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class ImageList(
    var id: Long = 0L,
    var imageUrls: MutableList<JournalEntryImage> = mutableListOf()
) : BaseDomainObject(), Parcelable {

    val hasImages get() = imageUrls.size > 0

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["url"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // Each url value adds a new image tagged with this list's id as it stands when the
                // value arrives. Repeated URLs are kept as separate rows.
                imageUrls.add(JournalEntryImage().apply { itemId = this@ImageList.id; journalEntryImageUrl = value })
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            // The count comes first so the reader knows how many rows to read. For example, two
            // images are written as the id, then 2, then the two rows.
            writeInt(imageUrls.size)
            imageUrls.forEach { row -> row.writeToParcel(dest, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<ImageList> {
        override fun createFromParcel(parcel: Parcel): ImageList {
            val id = parcel.readLong()
            val size = parcel.readInt()
            return ImageList(
                id = id,
                imageUrls = List(size) { JournalEntryImage.CREATOR.createFromParcel(parcel) }.toMutableList()
            )
        }

        override fun newArray(size: Int): Array<ImageList?> {
            return arrayOfNulls(size)
        }

    }
}
