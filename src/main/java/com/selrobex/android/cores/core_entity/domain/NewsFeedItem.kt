/*
 * Models one news-feed entry (a weigh-in, journal entry or journal comment) and moves it between
 * four forms: an Android Parcel, a database Cursor row or ContentValues, and string values and
 * child elements fed in through addValueSetters and addChildElementMapping. writeToParcel and
 * CREATOR must read and write the same fields in the same order. The database forms hold only the
 * flat fields, while the parcel also carries images, comments, supporters and the pinned and
 * viewed flags. TypeId is stored in the database and in the value setters as a custom ordinal, but
 * in a parcel as the enum constant name.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_provider.ItemContract

/**
 * Every constructor argument has a default, so NewsFeedItem() yields an empty item that fromCursor
 * and the value setters then fill field by field; isPinned is private and is read only when
 * writing the parcel.
 */
class NewsFeedItem (var rowId: Long = 0L,
                    var itemId: Long = 0L,
                    var toItemId: Long = 0L,
                    var typeId: TypeId? = null,
                    var userId: Long = 0L,
                    var userName: String? = null,
                    var userImageUrl: String? = null,
                    var progressOneToTen: Int = 0,
                    var previousWeighInWeightKg: Double = 0.0,
                    var currentWeighInWeightKg: Double = 0.0,
                    var goalWeightKg: Double = 0.0,
                    var utcDate: String? = null,
                    var journalEntryText: String? = null,
                    var commentCount: Int = 0,
                    var journalCommentsAllowed: Boolean = false,
                    var supportCount: Int = 0,
                    var isSupported: Boolean = false,
                    var hash: String? = null,
                    var journalEntryImages: ImageList? = null,
                    var feedItemComments: MutableList<JournalEntryComment> = mutableListOf(),
                    var feedItemSupporters: MutableList<NewsFeedSupporter> = mutableListOf(),
                    private var isPinned: Boolean = false,
                    var isViewed: Boolean = false
): BaseDomainObject(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsFeedItem> = object : Parcelable.Creator<NewsFeedItem> {
            // Reads values in exactly the order writeToParcel writes them; reading one field out
            // of order shifts every later read and corrupts the whole item.
            override fun createFromParcel(parcel: Parcel): NewsFeedItem {
                val rowId = parcel.readLong()
                val itemId = parcel.readLong()
                val toItemId = parcel.readLong()

                // Presence flag: 0 means typeId was null and no name string follows, any other
                // value means the enum name string comes next.
                var intTypeId = parcel.readInt();
                val typeId = if (intTypeId == 0) {
                    null
                } else {
                    // Restored by enum constant name, not by custom ordinal, so renaming a
                    // constant breaks parcels written under the old name.
                    TypeId.valueOf(parcel.readString()!!)
                }

                val userId = parcel.readLong()
                val userName = parcel.readString()
                val userImageUrl = parcel.readString()
                val progressOneToTen = parcel.readInt()
                val previousWeighInWeightKg = parcel.readDouble()
                val currentWeighInWeightKg = parcel.readDouble()
                val goalWeightKg = parcel.readDouble()
                val utcDate = parcel.readString()
                val journalEntryText = parcel.readString()
                val commentCount = parcel.readInt()
                val journalCommentsAllowed = parcel.readInt() != 0
                val supportCount = parcel.readInt()
                val isSupported = parcel.readInt() != 0
                val hash = parcel.readString()
                // Same presence-flag scheme as typeId: 0 means no ImageList data follows.
                val journalEntryImages = if (parcel.readInt() == 0) {
                    null
                } else {
                    ImageList.createFromParcel(parcel)
                }

                val feedItemComments = mutableListOf<JournalEntryComment>()
                // Count prefix; exactly this many comments are read next, each by filling a fresh
                // JournalEntryComment from the parcel.
                val feedItemCommentsSize = parcel.readInt()
                (0 until feedItemCommentsSize).forEach {
                    feedItemComments.add(JournalEntryComment().apply { readFromParcel(parcel) })
                }

                val feedItemSupporters = mutableListOf<NewsFeedSupporter>()
                // Count prefix for supporters, each read through
                // NewsFeedSupporter.createFromParcel; a count of 0 leaves the list empty.
                val feedItemSupportersSize = parcel.readInt()
                (0 until feedItemSupportersSize).forEach {
                    feedItemSupporters.add(NewsFeedSupporter.createFromParcel(parcel))
                }

                // The two flags written last by writeToParcel, so they are read last here.
                val isPinned = parcel.readInt() != 0
                val isViewed = parcel.readInt() != 0

                return NewsFeedItem(rowId, itemId,
                        toItemId,
                        typeId,
                        userId,
                        userName,
                        userImageUrl,
                        progressOneToTen,
                        previousWeighInWeightKg,
                        currentWeighInWeightKg,
                        goalWeightKg,
                        utcDate,
                        journalEntryText,
                        commentCount,
                        journalCommentsAllowed,
                        supportCount,
                        isSupported,
                        hash,
                        journalEntryImages,
                        feedItemComments,
                        feedItemSupporters,
                        isPinned,
                        isViewed
                )
            }

            // Part of the Parcelable.Creator contract: returns an array of the requested size
            // filled with nulls.
            override fun newArray(count: Int): Array<NewsFeedItem?> {
                return arrayOfNulls(count)
            }
        }

        /**
         * Builds an item from the cursor's current row, looking up each column by name, so column
         * order in the query does not matter. Images, comments, supporters, isPinned and isViewed
         * are not stored in these columns and keep their defaults.
         */
        fun fromCursor(cursor: Cursor): NewsFeedItem {
            val newsFeedItem = NewsFeedItem()
            newsFeedItem.rowId = cursor.getLong(cursor.getColumnIndex(ItemContract.localIdColumn))
            newsFeedItem.itemId = cursor.getLong(cursor.getColumnIndex(ItemContract.serverIdColumn))
            newsFeedItem.toItemId = cursor.getLong(cursor.getColumnIndex(ItemContract.toItemIdColumn))
            // Any stored number other than 1 or 2 becomes JOURNAL_ENTRY_COMMENT; for example 2
            // gives JOURNAL_ENTRY and 9 gives JOURNAL_ENTRY_COMMENT.
            newsFeedItem.typeId = NewsFeedItem.TypeId.fromCustomOrdinal(cursor.getInt(cursor.getColumnIndex(ItemContract.typeIdColumn)))
            newsFeedItem.userId = cursor.getLong(cursor.getColumnIndex(ItemContract.userIdColumn))
            newsFeedItem.userName = cursor.getString(cursor.getColumnIndex(ItemContract.userNameColumn))
            newsFeedItem.userImageUrl = cursor.getString(cursor.getColumnIndex(ItemContract.userImageUrlColumn))
            newsFeedItem.progressOneToTen = cursor.getInt(cursor.getColumnIndex(ItemContract.progressColumn))
            newsFeedItem.previousWeighInWeightKg = cursor.getDouble(cursor.getColumnIndex(ItemContract.previousWeighInWeightKgColumn))
            newsFeedItem.currentWeighInWeightKg = cursor.getDouble(cursor.getColumnIndex(ItemContract.currentWeighInWeightKgColumn))
            newsFeedItem.goalWeightKg = cursor.getDouble(cursor.getColumnIndex(ItemContract.goalWeightKgColumn))
            newsFeedItem.utcDate = cursor.getString(cursor.getColumnIndex(ItemContract.utcDateColumn))
            newsFeedItem.journalEntryText = cursor.getString(cursor.getColumnIndex(ItemContract.journalEntryTextColumn))
            newsFeedItem.commentCount = cursor.getInt(cursor.getColumnIndex(ItemContract.commentCountColumn))
            // True only when the stored integer is exactly 1; 0 and every other value read as
            // false.
            newsFeedItem.journalCommentsAllowed = 1 == cursor.getInt(cursor.getColumnIndex(ItemContract.journalCommentsAllowedColumn))
            newsFeedItem.supportCount = cursor.getInt(cursor.getColumnIndex(ItemContract.supportCountColumn))
            newsFeedItem.isSupported = 1 == cursor.getInt(cursor.getColumnIndex(ItemContract.isSupportedColumn))
            newsFeedItem.hash = cursor.getString(cursor.getColumnIndex(ItemContract.hashColumn))
            return newsFeedItem;
        }
    }

    /**
     * Replaces any current image list; a null argument leaves the field as it was.
     */
    private fun setJournalEntryImagesIfNotNull(value: ImageList?) {
        if (null == value) {
            return
        }
        journalEntryImages = value
    }

    /**
     * Appends rather than replaces, so each call grows the list by one; null is ignored.
     */
    private fun addFeedItemCommentIfNotNull(value: JournalEntryComment?) {
        if (null == value) {
            return
        }
        feedItemComments.add(value)
    }

    private fun addFeedItemSupporterIfNotNull(value: NewsFeedSupporter?) {
        if (null == value) {
            return
        }
        feedItemSupporters.add(value)
    }

    /**
     * Produces the column values for an insert or update. rowId, isPinned, isViewed and the child
     * collections are not included, and the type column is left out entirely when typeId is null.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(ItemContract.serverIdColumn, itemId)
        contentValues.put(ItemContract.toItemIdColumn, toItemId)
        typeId?.let {
            // Stored as the custom ordinal (1, 2 or 5), which fromCursor turns back into the
            // constant through fromCustomOrdinal.
            contentValues.put(ItemContract.typeIdColumn, it.getCustomOrdinal())
        }

        contentValues.put(ItemContract.userIdColumn, userId)
        contentValues.put(ItemContract.userNameColumn, userName)
        contentValues.put(ItemContract.userImageUrlColumn, userImageUrl)
        contentValues.put(ItemContract.progressColumn, progressOneToTen)
        contentValues.put(ItemContract.previousWeighInWeightKgColumn, previousWeighInWeightKg)
        contentValues.put(ItemContract.currentWeighInWeightKgColumn, currentWeighInWeightKg)
        contentValues.put(ItemContract.goalWeightKgColumn, goalWeightKg)
        contentValues.put(ItemContract.utcDateColumn, utcDate)
        contentValues.put(ItemContract.journalEntryTextColumn, journalEntryText)
        contentValues.put(ItemContract.commentCountColumn, commentCount)
        contentValues.put(ItemContract.journalCommentsAllowedColumn, journalCommentsAllowed)
        contentValues.put(ItemContract.supportCountColumn, supportCount)
        contentValues.put(ItemContract.isSupportedColumn, if (isSupported) 1 else 0)
        contentValues.put(ItemContract.hashColumn, hash)

        return contentValues
    }

    /**
     * Removes, in place, every supporter and comment whose userId matches; commentCount and
     * supportCount are left unchanged.
     */
    fun removeCommentsAndSupportersByUserId(userId: Long) {
        feedItemSupporters.removeAll { it.userId == userId }
        feedItemComments.removeAll { it.userId == userId }
    }

    /**
     * Checks only the author of this item, not the authors of its comments or supporters.
     */
    fun isReportedByUser(reportedUsers: List<Long>): Boolean {
        return reportedUsers.contains(userId)
    }

    /**
     * Registers three child element names. Each call to a mapping's getElement creates a new child
     * object, tags it with this item's itemId and attaches it to this item before returning it.
     * setElement does nothing and findChildren returns null for all three mappings.
     */
    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName() = "journalentryimages"
            override fun getElement(): XmlElement {
                    val retVal = ImageList()
                    retVal.id = itemId
                    // Replaces journalEntryImages, so if the element appears more than once only
                    // the last ImageList created stays attached.
                    setJournalEntryImagesIfNotNull(retVal)
                    return retVal
                }

            override fun setElement(value: XmlElement) {}

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }
        })

        map.add(object : ElementMapping {
            override fun getElementName() = "feeditemcomment"
            override fun getElement(): XmlElement {
                    val retVal = JournalEntryComment()
                    retVal.syncId = itemId
                    // Appends, so each "feeditemcomment" element adds one more comment to
                    // feedItemComments.
                    addFeedItemCommentIfNotNull(retVal)
                    return retVal
                }

            override fun setElement(value: XmlElement) {}

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }
        })

        map.add(object : ElementMapping {
            override fun getElementName() = "feeditemsupporter"
            override fun getElement(): XmlElement {
                    val retVal = NewsFeedSupporter()
                    retVal.itemId = itemId
                    // Appends, so each "feeditemsupporter" element adds one more supporter to
                    // feedItemSupporters.
                    addFeedItemSupporterIfNotNull(retVal)
                    return retVal
                }

            override fun setElement(value: XmlElement) {}

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        val setter = object : StringValueSetter {
            override fun onValue(value: String) {
                itemId = value.toLong()
            }
        }
        // The key "id" fills itemId, the server id, not rowId.
        map.put("id", setter)

        val setterToItemId = object : StringValueSetter {
            override fun onValue(value: String) {
                toItemId = value.toLong()
            }
        }
        map.put("toitemid", setterToItemId)

        val setterTypeId = object : StringValueSetter {
            override fun onValue(value: String) {
                // Uses the same custom ordinals as the database: "1" gives WEIGH_IN, "2"
                // JOURNAL_ENTRY, and any other integer such as "5" or "7" gives
                // JOURNAL_ENTRY_COMMENT.
                typeId = TypeId.fromCustomOrdinal(value.toInt())
            }
        }
        map.put("typeid", setterTypeId)

        val setterUserId = object : StringValueSetter {
            override fun onValue(value: String) {
                userId = value.toLong()
            }
        }
        map.put("userid", setterUserId)

        val setterUserName = object : StringValueSetter {
            override fun onValue(value: String) {
                userName = value
            }
        }
        map.put("username", setterUserName)

        val setterUserImageUrl = object : StringValueSetter {
            override fun onValue(value: String) {
                userImageUrl = value
            }
        }
        map.put("userimageurl", setterUserImageUrl)

        val setterProgressOneToTen = object : StringValueSetter {
            override fun onValue(value: String) {
                progressOneToTen = value.toInt()
            }
        }
        map.put("progressonetoten", setterProgressOneToTen)

        val setterPreviousWeighInWeightKg = object : StringValueSetter {
            override fun onValue(value: String) {
                previousWeighInWeightKg = value.toDouble()
            }
        }
        map.put("previousweighinweightkg", setterPreviousWeighInWeightKg)

        val setterCurrentWeighInWeightKg = object : StringValueSetter {
            override fun onValue(value: String) {
                currentWeighInWeightKg = value.toDouble()
            }
        }
        map.put("currentweighinweightkg", setterCurrentWeighInWeightKg)

        val setterGoalWeightKg = object : StringValueSetter {
            override fun onValue(value: String) {
                goalWeightKg = value.toDouble()
            }
        }
        map.put("goalweightkg", setterGoalWeightKg)

        val setterUtcDate = object : StringValueSetter {
            override fun onValue(value: String) {
                utcDate = value
            }
        }
        map.put("utcdate", setterUtcDate)

        val setterJournalEntryText = object : StringValueSetter {
            override fun onValue(value: String) {
                journalEntryText = value
            }
        }
        map.put("journalentrytext", setterJournalEntryText)

        val setterCommentCount = object : StringValueSetter {
            override fun onValue(value: String) {
                commentCount = value.toInt()
            }
        }
        map.put("commentcount", setterCommentCount)

        val setterJournalCommentsAllowed = object : StringValueSetter {
            override fun onValue(value: String) {
                // Kotlin's toBoolean is true only for "true" in any letter case; "1" and "yes"
                // both give false.
                journalCommentsAllowed = value.toBoolean()
            }
        }
        map.put("journalcommentsallowed", setterJournalCommentsAllowed)

        val setterSupportCount = object : StringValueSetter {
            override fun onValue(value: String) {
                supportCount = value.toInt()
            }
        }
        map.put("supportcount", setterSupportCount)

        val setterIsSupported = object : StringValueSetter {
            override fun onValue(value: String) {
                // Same rule as journalcommentsallowed: only "true", ignoring case, sets this to
                // true.
                isSupported = value.toBoolean()
            }
        }
        map.put("issupported", setterIsSupported)

        val setterHash = object : StringValueSetter {
            override fun onValue(value: String) {
                hash = value
            }
        }
        map.put("hash", setterHash)
    }

    /**
     * Returns false if any id or count is negative, typeId is null, any of userName, userImageUrl,
     * utcDate or hash is null or empty, or the type-specific check fails. Zero ids and counts
     * pass. Because || stops at the first true term, the typeId null test comes before typeId!!,
     * so the !! is reached only when typeId is set.
     */
    override fun validateCompleteness(): Boolean {
        return !(itemId < 0 || toItemId < 0 || typeId == null || userId < 0 || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userImageUrl)
                || progressOneToTen < 0 || TextUtils.isEmpty(utcDate) || commentCount < 0
                || supportCount < 0 || TextUtils.isEmpty(hash) || !typeId!!.validate(this))
    }

    /**
     * True only for a non-empty URL that does not end in ".JPG" in any letter case; for example
     * "a/b.png" gives true and "a/b.jpg" gives false.
     */
    fun hasUserImage(): Boolean {
        val userImage = userImageUrl

        return userImage!=null && userImage.isNotEmpty() && !userImage.endsWith(".JPG",true)
    }

    /**
     * The flag travels through a parcel but not through toContentValues or fromCursor.
     */
    fun markAsViewed(){
        isViewed = true
    }

    /**
     * 0 tells the Parcelable framework that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the layout that CREATOR.createFromParcel reads: longs for the ids, flags as ints 1 or
     * 0, nullable objects as a 0 or 1 presence int before their data, and each list as a size int
     * followed by its items. Any change here must be made in the same position there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeLong(itemId)
        dest.writeLong(toItemId)

        if (typeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Written by name; the custom ordinal is used only for the database and value setters.
            dest.writeString(typeId!!.name)
        }

        dest.writeLong(userId)
        dest.writeString(userName)
        dest.writeString(userImageUrl)
        dest.writeInt(progressOneToTen)
        dest.writeDouble(previousWeighInWeightKg)
        dest.writeDouble(currentWeighInWeightKg)
        dest.writeDouble(goalWeightKg)
        dest.writeString(utcDate)
        dest.writeString(journalEntryText)
        dest.writeInt(commentCount)
        dest.writeInt(if (journalCommentsAllowed) 1 else 0)
        dest.writeInt(supportCount)
        dest.writeInt(if (isSupported) 1 else 0)
        dest.writeString(hash)

        if (journalEntryImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The presence flag was already set to 1 above, so the safe call always writes here.
            journalEntryImages?.writeToParcel(dest, flags)
        }

        dest.writeInt(feedItemComments.size)
        feedItemComments.forEach {
            it.writeToParcel(dest, flags)
        }

        dest.writeInt(feedItemSupporters.size)
        feedItemSupporters.forEach {
            it.writeToParcel(dest, flags)
        }

        dest.writeInt(if (isPinned) 1 else 0)
        dest.writeInt(if (isViewed) 1 else 0)
    }

    /**
     * Each constant can override validate to add rules for validateCompleteness;
     * JOURNAL_ENTRY_COMMENT keeps the default, which accepts any item.
     */
    enum class TypeId {
        WEIGH_IN {
            override fun validate(newsFeedItem: NewsFeedItem): Boolean {
                // A weigh-in passes only when previous, current and goal weights are all zero or
                // more, so 0.0 is accepted.
                return newsFeedItem.previousWeighInWeightKg >= 0.0 && newsFeedItem.currentWeighInWeightKg >= 0.0 && newsFeedItem.goalWeightKg >= 0.0
            }
        },
        JOURNAL_ENTRY {
            override fun validate(newsFeedItem: NewsFeedItem): Boolean {
                val isJournalEntryTextNotEmpty = !TextUtils.isEmpty(newsFeedItem.journalEntryText)

                // Counts as non-empty only when an image list exists and reports hasImages; a null
                // list gives false.
                val isJournalEntryImagesNotEmpty = newsFeedItem.journalEntryImages?.let {
                    it.hasImages
                } ?: false

                // A journal entry needs text or images; either one alone is enough.
                return (isJournalEntryTextNotEmpty || isJournalEntryImagesNotEmpty)
            }
        },
        JOURNAL_ENTRY_COMMENT;

        /**
         * Numbers stored in the database and read by fromCustomOrdinal: WEIGH_IN is 1,
         * JOURNAL_ENTRY is 2 and JOURNAL_ENTRY_COMMENT falls to 5.
         */
        fun getCustomOrdinal(): Int {
            return when (this) {
                WEIGH_IN -> 0x1
                JOURNAL_ENTRY -> 0x2
                else -> 0x5
            }
        }

        /**
         * Default rule used by constants without their own override; it adds no checks.
         */
        open fun validate(newsFeedItem: NewsFeedItem): Boolean = true

        companion object {
            /**
             * Inverse of getCustomOrdinal, with every unrecognised number falling to
             * JOURNAL_ENTRY_COMMENT, so it never fails; all three constants round-trip, for
             * example JOURNAL_ENTRY_COMMENT gives 5 and 5 gives JOURNAL_ENTRY_COMMENT.
             */
            fun fromCustomOrdinal(ordinal: Int): TypeId {
                return when (ordinal) {
                    0x1 -> {
                        WEIGH_IN
                    }
                    0x2 -> {
                        JOURNAL_ENTRY
                    }
                    else -> {
                        JOURNAL_ENTRY_COMMENT
                    }
                }
            }
        }
    }
}
