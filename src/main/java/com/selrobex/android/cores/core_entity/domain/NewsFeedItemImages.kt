/*
 * Groups the image URLs of one news feed item. It fills the list from keyed string values and
 * writes it to a Parcel as itemId, then a count, then each NewsFeedItemImageUrl's own fields in
 * place.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class NewsFeedItemImages(
    var itemId: Long = 0,
    var imageUrls: MutableList<NewsFeedItemImageUrl> = arrayListOf()
): BaseDomainObject(), Parcelable {

    fun hasImages() = imageUrls.size > 0

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        // Each "url" value appends a new entry, duplicates included, tagged with the itemId at
        // that moment. itemId must therefore be set before the URLs arrive, or the entries keep
        // the old value, such as 0.
        map["url"] = object : StringValueSetter {
            override fun onValue(p: String) {
                imageUrls.add(NewsFeedItemImageUrl().apply {
                    itemId = this@NewsFeedItemImages.itemId
                    journalEntryImageUrl = p
                })
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(itemId)
        parcel.writeInt(imageUrls.size)
        imageUrls.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsFeedItemImages> {
            override fun createFromParcel(p: Parcel): NewsFeedItemImages {
                // Kotlin evaluates arguments left to right, so itemId is read before the count,
                // matching writeToParcel. The count then drives that many direct CREATOR reads.
                return NewsFeedItemImages(
                    p.readLong(),
                    (0 until p.readInt()).map {
                        NewsFeedItemImageUrl.CREATOR.createFromParcel(p)
                    }.toMutableList()
                )
            }

            override fun newArray(size: Int): Array<NewsFeedItemImages?> {
                return arrayOfNulls(size)
            }
        }
    }

}
