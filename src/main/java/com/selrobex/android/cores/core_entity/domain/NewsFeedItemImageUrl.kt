/*
 * Holds one image URL of a news feed item and converts it to and from a database row using
 * ImageContract column names, a Parcel and a string map. writeToParcel and createFromParcel must
 * keep the same order: localId, then URL, then itemId. NewsFeedItemImages depends on this layout
 * too, because it writes and reads these entries inline inside its own Parcel.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.ImageContract

class NewsFeedItemImageUrl(
    var localId: Long = 0,
    var journalEntryImageUrl: String? = null,
    var itemId: Long = 0
): Parcelable {

    /**
     * Only the URL and itemId are written; localId is left out.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ImageContract.urlColumn, journalEntryImageUrl)
        values.put(ImageContract.itemIdColumn, itemId)
        return values
    }

    /**
     * A null or empty URL gives false before the suffix check runs.
     */
    fun hasImageUrl(): Boolean {
        val imageUrl = journalEntryImageUrl
        return imageUrl != null && imageUrl.length > 0 && !imageUrl.endsWith(".JPG", true)
    }

    override fun describeContents(): Int = 0

    /**
     * On a null URL, toString() yields the text "null", so the map always holds all three keys.
     * For example, localId 5, no URL and itemId 9 give localId "5", journalEntryImageUrl "null"
     * and itemId "9".
     */
    fun toMap(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("localId", localId.toString())
            put("journalEntryImageUrl", journalEntryImageUrl.toString())
            put("itemId", itemId.toString())
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(localId)
        parcel.writeString(journalEntryImageUrl)
        parcel.writeLong(itemId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsFeedItemImageUrl> {
            override fun createFromParcel(p: Parcel): NewsFeedItemImageUrl {
                return NewsFeedItemImageUrl().apply {
                    localId = p.readLong()
                    journalEntryImageUrl = p.readString()
                    itemId = p.readLong()
                }
            }

            override fun newArray(size: Int): Array<NewsFeedItemImageUrl?> {
                return arrayOfNulls(size)
            }
        }

        fun fromCursor(c: Cursor): NewsFeedItemImageUrl {
            return NewsFeedItemImageUrl().apply {
                // Column names come from ImageContract, the same names toContentValues
                // uses.
                localId = c.getLong(c.getColumnIndex(ImageContract.localIdColumn))
                journalEntryImageUrl = c.getString(c.getColumnIndex(ImageContract.urlColumn))
                itemId = c.getLong(c.getColumnIndex(ImageContract.itemIdColumn))
            }
        }
    }

}
