/*
 * Holds one user's entry attached to a news feed item (date string, user id, name, image URL and
 * item id) and moves it between four forms. Those forms are ContentValues for writing to the
 * provider, a Cursor row read back by fromCursor, an Android Parcel, and string-keyed setters
 * registered with the base class. Column names come from ProviderContract.columns, so
 * toContentValues and fromCursor must stay in step with that contract.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.ProviderContract

class NewsFeedItemSupporter(
    var localId: Long = 0,
    var utcDate: String? = null,
    var userId: Long = 0,
    var userName: String? = null,
    var userImageUrl: String? = null,
    var itemId: Long = 0
) :
    BaseDomainObject(), Parcelable {

    /**
     * localId is not put here, although fromCursor still reads it back from localIdCol; the other
     * five fields map one to one onto their columns.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            with(ProviderContract.columns) {
                put(utcDateCol, utcDate)
                put(userIdCol, userId)
                put(userNameCol, userName)
                put(userImageUrlCol, userImageUrl)
                put(itemIdCol, itemId)
            }
        }
    }

    /**
     * True only for a non-null, non-empty URL that does not end in .JPG in any letter case:
     * "a/b.jpg" and "a/b.JPG" both give false, "a/b.png" gives true.
     */
    fun hasUserImage() =
        userImageUrl != null && userImageUrl!!.isNotEmpty() && !userImageUrl!!.endsWith(".JPG", true)

    /**
     * Membership test by user id only; an empty list always gives false.
     */
    fun isReportedUser(reportedUsers: List<Long>) = reportedUsers.contains(userId)

    /**
     * Adds parsers keyed by lowercase property name after the base class's own; userid goes
     * through toLong, so non-numeric text throws NumberFormatException.
     */
    override fun addValueSetters(map: HashMap<String, ValueSetter>) {
        super.addValueSetters(map)
        map["utcdate"] = object : ValueSetter {
            override fun set(value: String) {
                utcDate = value
            }
        }
        map["userid"] = object : ValueSetter {
            override fun set(value: String) {
                userId = value.toLong()
            }
        }
        map["username"] = object : ValueSetter {
            override fun set(value: String) {
                userName = value
            }
        }
        map["userimageurl"] = object : ValueSetter {
            override fun set(value: String) {
                userImageUrl = value
            }
        }
    }

    override fun describeContents() = 0

    /**
     * The field order here is the wire format: ParcelCreator reads the same six values in the same
     * order, so adding or moving a field means changing both, or every later value is read into
     * the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(localId)
            writeString(utcDate)
            writeLong(userId)
            writeString(userName)
            writeString(userImageUrl)
            writeLong(itemId)
        }
    }

    class ParcelCreator : Parcelable.Creator<NewsFeedItemSupporter> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            NewsFeedItemSupporter().apply {
                localId = readLong()
                utcDate = readString()
                userId = readLong()
                userName = readString()
                userImageUrl = readString()
                itemId = readLong()
            }
        }

        override fun newArray(size: Int): Array<NewsFeedItemSupporter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsFeedItemSupporter> = ParcelCreator()

        /**
         * Reads the cursor's current row, so the caller must position it first; each column is
         * looked up by name, so the query's column order does not matter.
         */
        fun fromCursor(cursor: Cursor) = with(cursor) {
            NewsFeedItemSupporter().apply {
                with(ProviderContract.columns) {
                    localId = getLong(getColumnIndex(localIdCol))
                    utcDate = getString(getColumnIndex(utcDateCol))
                    userId = getLong(getColumnIndex(userIdCol))
                    userName = getString(getColumnIndex(userNameCol))
                    userImageUrl = getString(getColumnIndex(userImageUrlCol))
                    itemId = getLong(getColumnIndex(itemIdCol))
                }
            }
        }
    }
}
