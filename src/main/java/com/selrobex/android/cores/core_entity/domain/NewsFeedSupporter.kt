/*
 * Describes one user listed as a supporter of an item. It is filled from keyed string values, a
 * Parcel or a database Cursor, and turned into ContentValues for storage. Parcel reads follow the
 * write order. localId is parcelled and read from the cursor but never put into ContentValues, so
 * it only comes back through fromCursor.
 */
package com.selrobex.android.cores.core_entity.domain

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.SupporterContract

class NewsFeedSupporter(
    var localId: Long = 0,
    var utcDate: String? = null,
    var userId: Long = 0L,
    var userName: String? = null,
    var userImageUrl: String? = null,
    var itemId: Long = 0L
) : BaseDomainObject(), Parcelable {

    /**
     * False for a null or empty URL and for any URL ending in .JPG in any letter case. For
     * example, a.jpg counts as no image and a.png counts as one.
     */
    val hasUserImage get() = !userImageUrl.isNullOrEmpty() && !userImageUrl.toString().endsWith(
        ".JPG",
        true
    )

    /**
     * True when this supporter is one of the users the member reported.
     */
    fun isReportedByUser(reportedUsers: List<Long>): Boolean = reportedUsers.contains(userId)

    /**
     * Maps lowercase keys to field setters. userid is parsed with toLong, so a non-numeric value
     * throws NumberFormatException. localId and itemId have no key here and keep their current
     * values.
     */
    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["utcdate"] = object : StringValueSetter {
            override fun onValue(value: String) {
                utcDate = value
            }
        }
        map["userid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userId = value.toLong()
            }
        }
        map["username"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userName = value
            }
        }
        map["userimageurl"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userImageUrl = value
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(localId)
            writeString(utcDate)
            writeLong(userId)
            writeString(userName)
            writeString(userImageUrl)
            writeLong(itemId)
        }
    }

    /**
     * localId is left out, so these values carry no local id column.
     */
    fun toContentValues() =
        ContentValues().also {
            it.put(SupporterContract.utcDateColumn, utcDate)
            it.put(SupporterContract.userIdColumn, userId)
            it.put(SupporterContract.userNameColumn, userName)
            it.put(SupporterContract.userImageUrlColumn, userImageUrl)
            it.put(SupporterContract.itemIdColumn, itemId)
        }

    /**
     * Gives the same result as isReportedByUser, using the in operator.
     */
    fun isReportedBy(reportedUsers: List<Long>) = userId in reportedUsers

    companion object CREATOR : Parcelable.Creator<NewsFeedSupporter> {
        /**
         * Reads in writeToParcel's order: long, string, long, string, string, long.
         */
        override fun createFromParcel(parcel: Parcel): NewsFeedSupporter {
            return NewsFeedSupporter(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<NewsFeedSupporter?> {
            return arrayOfNulls(size)
        }


        /**
         * getColumnIndex gives -1 for an absent column, and the Range lint check is suppressed.
         * Each of the six columns therefore has to be in the cursor's projection.
         */
        @SuppressLint("Range")
        fun fromCursor(cursor: Cursor) = NewsFeedSupporter().apply {
            localId = cursor.getLong(cursor.getColumnIndex(SupporterContract.localIdColumn))
            utcDate = cursor.getString(cursor.getColumnIndex(SupporterContract.utcDateColumn))
            userId = cursor.getLong(cursor.getColumnIndex(SupporterContract.userIdColumn))
            userName = cursor.getString(cursor.getColumnIndex(SupporterContract.userNameColumn))
            userImageUrl = cursor.getString(cursor.getColumnIndex(SupporterContract.userImageUrlColumn))
            itemId = cursor.getLong(cursor.getColumnIndex(SupporterContract.itemIdColumn))
        }
    }
}
