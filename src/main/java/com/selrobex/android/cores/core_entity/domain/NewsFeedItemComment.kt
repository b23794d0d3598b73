/*
 * Holds one comment on a news feed item and converts it between three forms: a database row
 * through toContentValues and fromCursor, a Parcel through writeToParcel and CREATOR, and string
 * values applied by key through the setters registered in addValueSetters. A Parcel is read back
 * by position only, so the writer and the reader must keep the same field order. The key-based
 * setters never set itemId or localId, so those two must be set separately. validateCompleteness
 * and the has/is checks read these same fields.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_provider.NewsFeedItemCommentTable
import kotlin.text.m_2

class NewsFeedItemComment(
    var localId: Long = 0,
    var serverId: Long = Long.MIN_VALUE,
    var journalEntryComment: String? = null,
    var utcDate: String? = null,
    var userId: Long = 0,
    var userName: String? = null,
    var userImageUrl: String? = null,
    var itemId: Long = 0
): BaseDomainObject(), Parcelable {

    /**
     * localId is not written, only the seven other fields, and null strings are put as nulls.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(NewsFeedItemCommentTable.serverIdColumn(), serverId)
        values.put(NewsFeedItemCommentTable.commentColumn(), journalEntryComment)
        values.put(NewsFeedItemCommentTable.utcDateColumn(), utcDate)
        values.put(NewsFeedItemCommentTable.userIdColumn(), userId)
        values.put(NewsFeedItemCommentTable.userNameColumn(), userName)
        values.put(NewsFeedItemCommentTable.userImageUrlColumn(), userImageUrl)
        values.put(NewsFeedItemCommentTable.itemIdColumn(), itemId)
        return values
    }

    fun hasUserImage(): Boolean {
        val imageUrl = userImageUrl
        // Null and empty URLs give false before m_2.u is called; otherwise the result is true only
        // when m_2.u with ".JPG" and true returns false.
        return imageUrl != null && imageUrl.length > 0 && !m_2.u(imageUrl, ".JPG", true)
    }

    fun isFromCurrentUser(currentUserId: Long): Boolean {
        return currentUserId == userId
    }

    fun isFromReportedUser(reportedUsers: List<Long>): Boolean {
        return reportedUsers.contains(userId)
    }

    /**
     * super runs first, so an entry here with the same key replaces the base one. The "id" key
     * feeds serverId, not localId. The Long fields parse with toLong: "42" sets 42, while "abc" or
     * "" throws NumberFormatException.
     */
    override fun addValueSetters(map: HashMap<String, ValueSetter>) {
        super.addValueSetters(map)
        map["id"] = object : ValueSetter {
            override fun setValue(p: String) {
                serverId = p.toLong()
            }
        }
        map["journalentrycomment"] = object : ValueSetter {
            override fun setValue(p: String) {
                journalEntryComment = p
            }
        }
        map["utcdate"] = object : ValueSetter {
            override fun setValue(p: String) {
                utcDate = p
            }
        }
        map["userid"] = object : ValueSetter {
            override fun setValue(p: String) {
                userId = p.toLong()
            }
        }
        map["username"] = object : ValueSetter {
            override fun setValue(p: String) {
                userName = p
            }
        }
        map["userimageurl"] = object : ValueSetter {
            override fun setValue(p: String) {
                userImageUrl = p
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * TextUtils.isEmpty rejects both null and "". The id checks reject only negatives, so the
     * default 0 for userId and itemId passes, and serverId is not checked here. For example, a
     * comment with every string set except userImageUrl as "" returns false.
     */
    override fun validateCompleteness(): Boolean {
        return super.validateCompleteness() &&
                !TextUtils.isEmpty(journalEntryComment) &&
                !TextUtils.isEmpty(utcDate) &&
                userId >= 0 &&
                !TextUtils.isEmpty(userName) &&
                !TextUtils.isEmpty(userImageUrl) &&
                itemId >= 0
    }

    /**
     * Writes eight values in constructor order, and createFromParcel reads them back in exactly
     * this order, so a field that is added or moved must change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(localId)
        parcel.writeLong(serverId)
        parcel.writeString(journalEntryComment)
        parcel.writeString(utcDate)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userImageUrl)
        parcel.writeLong(itemId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsFeedItemComment> {
            override fun createFromParcel(p: Parcel): NewsFeedItemComment {
                return NewsFeedItemComment().apply {
                    localId = p.readLong()
                    serverId = p.readLong()
                    journalEntryComment = p.readString()
                    utcDate = p.readString()
                    userId = p.readLong()
                    userName = p.readString()
                    userImageUrl = p.readString()
                    itemId = p.readLong()
                }
            }

            override fun newArray(size: Int): Array<NewsFeedItemComment?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Looks up each column by name in NewsFeedItemCommentTable, using the names
         * toContentValues writes plus the local id column, so the cursor is expected to hold all
         * eight columns.
         */
        fun fromCursor(c: Cursor): NewsFeedItemComment {
            return NewsFeedItemComment().apply {
                localId = c.getLong(c.getColumnIndex(NewsFeedItemCommentTable.localIdColumn()))
                serverId = c.getLong(c.getColumnIndex(NewsFeedItemCommentTable.serverIdColumn()))
                journalEntryComment = c.getString(c.getColumnIndex(NewsFeedItemCommentTable.commentColumn()))
                utcDate = c.getString(c.getColumnIndex(NewsFeedItemCommentTable.utcDateColumn()))
                userId = c.getLong(c.getColumnIndex(NewsFeedItemCommentTable.userIdColumn()))
                userName = c.getString(c.getColumnIndex(NewsFeedItemCommentTable.userNameColumn()))
                userImageUrl = c.getString(c.getColumnIndex(NewsFeedItemCommentTable.userImageUrlColumn()))
                itemId = c.getLong(c.getColumnIndex(NewsFeedItemCommentTable.itemIdColumn()))
            }
        }
    }
}
