/*
 * A user record that moves between XML values, content-provider rows and Parcels. The XML setters
 * fill the date, user id, name and image URL. toContentValues writes five columns, leaving out
 * rowId, while fromCursor reads six columns, rowId included. writeToParcel and CREATOR handle the
 * six fields in one fixed order, and the two must be kept in step when a field is added.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.ProviderContract2

class UserInfo(
    var rowId: Long = 0L,
    var utcDate: String? = null,
    var userId: Long = 0L,
    var userName: String? = null,
    var userImageUrl: String? = null,
    var timestamp: Long = 0L
) : BaseDomainObject(), Parcelable {

    /**
     * rowId is not put, so these values never set the row id column.
     */
    fun toContentValues(): ContentValues = ContentValues().apply {
        put(ProviderContract2.Columns.utcDate(), utcDate)
        put(ProviderContract2.Columns.userId(), userId)
        put(ProviderContract2.Columns.userName(), userName)
        put(ProviderContract2.Columns.userImageUrl(), userImageUrl)
        put(ProviderContract2.Columns.timestamp(), timestamp)
    }

    // URLs ending in ".JPG" (any case) do not count as a user image
    fun hasUserImageUrl(): Boolean {
        // For example, "a.png" gives true, while null or "" gives false.
        return !userImageUrl.isNullOrEmpty() &&
            !userImageUrl!!.endsWith(".JPG", ignoreCase = true)
    }

    fun isReportedBy(reportedUsers: List<Long>): Boolean {
        // A linear search of the list for this userId.
        return reportedUsers.contains(userId)
    }

    override fun addValueSetters(valueSetters: HashMap<String, StringCallback>) {
        super.addValueSetters(valueSetters)
        valueSetters["utcdate"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                utcDate = guidValue
            }
        }
        valueSetters["userid"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                // Throws NumberFormatException on non-numeric text. rowId and timestamp are never
                // set from XML.
                userId = guidValue.toLong()
            }
        }
        valueSetters["username"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                userName = guidValue
            }
        }
        valueSetters["userimageurl"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                userImageUrl = guidValue
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order here (rowId, utcDate, userId, userName, userImageUrl, timestamp) must match
        // the constructor arguments read in createFromParcel.
        dest.writeLong(rowId)
        dest.writeString(utcDate)
        dest.writeLong(userId)
        dest.writeString(userName)
        dest.writeString(userImageUrl)
        dest.writeLong(timestamp)
    }

    companion object {
        fun fromCursor(cursor: Cursor): UserInfo {
            return UserInfo().apply {
                // Each column is found by name. String columns that hold SQL NULL come back as
                // null.
                rowId = cursor.getLong(cursor.getColumnIndex(ProviderContract2.Columns.rowId()))
                utcDate = cursor.getString(cursor.getColumnIndex(ProviderContract2.Columns.utcDate()))
                userId = cursor.getLong(cursor.getColumnIndex(ProviderContract2.Columns.userId()))
                userName = cursor.getString(cursor.getColumnIndex(ProviderContract2.Columns.userName()))
                userImageUrl = cursor.getString(cursor.getColumnIndex(ProviderContract2.Columns.userImageUrl()))
                timestamp = cursor.getLong(cursor.getColumnIndex(ProviderContract2.Columns.timestamp()))
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo {
                // Reads the values in the same order writeToParcel wrote them, so each value lands
                // in its matching constructor parameter.
                return UserInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
