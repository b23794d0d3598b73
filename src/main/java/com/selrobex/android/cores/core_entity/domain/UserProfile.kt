/*
 * Adds a user's id, name, image url and UTC date to BaseDomainObject's property handling, and
 * stores the same fields as a news feed comment row. addValueSetters, writeProperties and clear
 * must be kept in step for each field, since the keyed setters read back what writeProperties
 * writes. A profile moves through ContentValues and Cursor by column, and through a Parcel as its
 * serialized XML followed by syncId.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_provider.NewsFeedCommentColumns

open class UserProfile:BaseDomainObject(), Parcelable {
    /** The local id of the news feed item this comment belongs to (not sent to the server). */
    var syncId: Long = 0

    var userId: Long = 0
    var username: String? = null
    var userImageUrl: String? = null
    var utcDate: String? = null

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["userid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // toLong throws NumberFormatException on a non-numeric value.
                userId = value.toLong()
            }
        }
        map["username"] = object : StringValueSetter {
            override fun onValue(value: String) {
                username = value
            }
        }
        map["userimageurl"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userImageUrl = value
            }
        }
        map["utcdate"] = object : StringValueSetter {
            override fun onValue(value: String) {
                utcDate = value
            }
        }
    }

    override fun clear() {
        super.clear()
        // syncId is not reset here.
        userId = 0
        username = null
        userImageUrl = null
        utcDate = null
    }

    override fun validateCompleteness(): Boolean {
        return super.validateCompleteness()
                && userId > 0
                && !username.isNullOrEmpty()
                && !userImageUrl.isNullOrEmpty()
                && !utcDate.isNullOrEmpty()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // userid is always written, as "0" when unset. Null strings are omitted, while empty ones
        // are still written.
        writer.writeProperty("userid", userId.toString())
        if (username != null) {
            writer.writeProperty("username", username!!)
        }
        if (userImageUrl != null) {
            writer.writeProperty("userimageurl", userImageUrl!!)
        }
        if (utcDate != null) {
            writer.writeProperty("utcdate", utcDate!!)
        }
    }

    /** True for a non-empty image url that does not end in ".JPG" (a complete image guid does). */
    fun hasUserImage(): Boolean {
        val imageUrl = userImageUrl
        return !imageUrl.isNullOrEmpty() && !imageUrl.endsWith(".JPG", ignoreCase = true)
    }

    /**
     * Matches on userId alone, by a linear search of the list.
     */
    fun isReportedByUser(reportedUsers: List<Long>): Boolean = reportedUsers.contains(userId)

    /** The comment row of the news feed board: every property written, keyed to the feed item. */
    fun populateContentValues(): ContentValues {
        val values = ContentValues()
        // Only a JournalEntryComment fills the server id and comment text columns; for any other
        // profile they are put as null.
        values.put(NewsFeedCommentColumns.columnServerId, (this as? JournalEntryComment)?.id)
        values.put(NewsFeedCommentColumns.columnJournalEntryComment, (this as? JournalEntryComment)?.journalEntryComment)
        values.put(NewsFeedCommentColumns.columnUtcDate, utcDate)
        values.put(NewsFeedCommentColumns.columnUserId, userId)
        values.put(NewsFeedCommentColumns.columnUserName, username)
        values.put(NewsFeedCommentColumns.columnUserImageUrl, userImageUrl)
        values.put(NewsFeedCommentColumns.columnItemId, syncId)
        return values
    }

    /** Fills this profile from a comment row that populateContentValues wrote. */
    fun readFromCursor(cursor: Cursor) {
        // These two values go through handleProperty with the same keys the XML uses, so whatever
        // setter is registered for those keys decides how the text is parsed. A null column is
        // skipped.
        cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnServerId))
            ?.let { handleProperty("id", it) }
        cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnJournalEntryComment))
            ?.let { handleProperty("journalentrycomment", it) }
        utcDate = cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnUtcDate))
        userId = cursor.getLong(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnUserId))
        username = cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnUserName))
        userImageUrl = cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnUserImageUrl))
        syncId = cursor.getLong(cursor.getColumnIndexOrThrow(NewsFeedCommentColumns.columnItemId))
    }

    /** A profile travels as the XML that writeProperties gives, then the feed item id. */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The XML from serialize must come before syncId, which is the order readFromParcel reads
        // in.
        dest.writeString(serialize())
        dest.writeLong(syncId)
    }

    fun readFromParcel(parcel: Parcel) {
        // An empty or null string leaves the properties untouched, and only syncId is read. The
        // parse writes into this existing instance.
        parcel.readString()?.takeIf { it.isNotEmpty() }?.let { DomainObjectXmlParser().parse(it, this) }
        syncId = parcel.readLong()
    }

}
