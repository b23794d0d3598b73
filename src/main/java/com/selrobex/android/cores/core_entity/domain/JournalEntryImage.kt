/*
 * Describes one journal entry image by local id, URL and owning item id. It moves that data
 * between a database row, ContentValues, a string map and a Parcel. The ImageContract column names
 * tie toContentValues and fromCursor together.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.ImageContract

class JournalEntryImage(
    var localId: Long = 0,
    var journalEntryImageUrl: String? = null,
    var itemId: Long = 0
) : Parcelable {
    /**
     * Only the URL and the item id are put; localId is left out of the values.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ImageContract.urlColumn, journalEntryImageUrl)
        values.put(ImageContract.itemIdColumn, itemId)

        return values
    }

    /**
     * Returns false for a null or empty URL, and also false when the URL contains ".JPG" in any
     * letter case. So "x/a.jpg" gives false and "x/a.png" gives true.
     */
    fun hasImageUrl(): Boolean{
        if(journalEntryImageUrl.isNullOrEmpty()) return false
        return !(journalEntryImageUrl?.contains(".JPG", true))!!
    }

    fun toMap(): HashMap<String, String> {
        val hashMap = hashMapOf<String, String>()
        hashMap["localId"] = localId.toString()
        // A null URL becomes the text "null" here, since Kotlin's toString on a null reference
        // returns that string.
        hashMap["journalEntryImageUrl"] = journalEntryImageUrl.toString()
        hashMap["itemId"] = itemId.toString()

        return hashMap
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(localId)
        dest.writeString(journalEntryImageUrl)
        dest.writeLong(itemId)
    }

    class JournalEntryImageCreator : Parcelable.Creator<JournalEntryImage> {
        override fun newArray(size: Int) = arrayOfNulls<JournalEntryImage>(size)

        override fun createFromParcel(parcel: Parcel) = JournalEntryImage(parcel.readLong(), parcel.readString(), parcel.readLong())

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JournalEntryImage> = JournalEntryImageCreator()

        /**
         * Reads the cursor's current row by column name, so the cursor must already be moved onto
         * a row.
         */
        fun fromCursor(cursor: Cursor): JournalEntryImage {
            val journalEntryImage = JournalEntryImage()
            journalEntryImage.localId = cursor.getLong(cursor.getColumnIndex(ImageContract.localIdColumn))
            journalEntryImage.journalEntryImageUrl = cursor.getString(cursor.getColumnIndex(ImageContract.urlColumn))
            journalEntryImage.itemId = cursor.getLong(cursor.getColumnIndex(ImageContract.itemIdColumn))

            return journalEntryImage
        }
    }
}
