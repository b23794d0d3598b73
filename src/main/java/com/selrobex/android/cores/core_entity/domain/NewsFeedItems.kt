/*
 * Holds a page of news feed entries and moves it between the server, a local content provider and
 * Android parcels. The companion's populate builds request parameters, has the inherited populate
 * parse the server reply into a NewsFeedItems, and then splits on the request's mid. For the first
 * page (mid equal to defaultId) it empties the item, image, comment and supporter tables and
 * stores each complete entry again; later pages are only adjusted in memory. loadFromDb reads
 * those tables back, attaching comments, images and supporters to each item row. Parsing depends
 * on addChildElementMapping and addValueSetters, and writeToParcel must keep the field order that
 * CREATOR reads.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_provider.ImageContract
import com.selrobex.android.cores.core_provider.ItemContract
import com.selrobex.android.cores.core_provider.NewsFeedCommentColumns
import com.selrobex.android.cores.core_provider.SupporterContract
import app.factories.WidgetComponentProvider
import app.recipe.widget.DataProviderHolder
import com.selrobex.android.R.string as StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One page of feed entries plus the current user's image URL and id; lastItemId is overwritten by
 * mergeFrom, loadFromDb and populate with the itemId of an entry from the newest data.
 */
class NewsFeedItems(
    var lastItemId: Long = defaultId,
    var userImageUrl: String? = null,
    private var weightMeasure: WeightMeasure? = null,
    var userId: Long = 0,
    var feedItems: MutableList<NewsFeedItem>? = mutableListOf()
) : BaseDomainObject(), Parcelable {

    var title: String? = null

    /**
     * Null items are ignored, and when feedItems itself is null the add is silently skipped.
     */
    private fun addToFeedItems(item: NewsFeedItem?) {
        if (item != null) {
            feedItems?.add(item)
        }
    }

    /**
     * Returns false both for a null list and for an empty one.
     */
    fun hasFeedItems(): Boolean {
        return feedItems?.size?.let { it > 0 } ?: false
    }

    /**
     * Always takes the newer page's lastItemId, even when that page has no entries. Its entries
     * are appended after the existing ones without any duplicate check, and nothing is appended
     * when this object's feedItems is null.
     */
    fun mergeFrom(newNewsFeedItems: NewsFeedItems) {
        lastItemId = newNewsFeedItems.lastItemId
        feedItems?.addAll(newNewsFeedItems.feedItems ?: emptyList())
    }

    /**
     * Registers the "feeditem" child element. The parser gets its target object from getElement,
     * so each entry is created and appended in document order before its fields are filled. That
     * is why setElement has nothing left to do and findChildren returns null.
     */
    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "feeditem"
            }

            override fun getElement(): DomainObject {
                val item = NewsFeedItem()
                NewsFeedItems.appendFeedItem(
                    this@NewsFeedItems,
                    item
                )
                return item
            }

            override fun setElement(result: DomainObject) {
                // the item was already added when it was created
            }

            override fun findChildren(container: DomainObject): Array<DomainObject>? {
                return null
            }
        })
    }

    /**
     * Adds setters for the two top-level keys read here; every other key is left to the base class
     * mappings.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)

        map["userimageurl"] = object : StringCallback {
            override fun onValue(value: String) {
                userImageUrl = value
            }
        }
        map["userid"] = object : StringCallback {
            override fun onValue(value: String) {
                // toLong throws NumberFormatException when the value is not a plain integer, so a
                // malformed userid fails the parse instead of defaulting to 0.
                userId = value.toLong()
            }
        }
    }

    /**
     * Writes lastItemId, userImageUrl, a flag plus the weightMeasure name, userId, and then a
     * flag, a count and the items. CREATOR reads the same sequence, so any change here must be
     * mirrored there. title is not written and comes back null after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lastItemId)
        dest.writeString(userImageUrl)
        val measure = weightMeasure
        // A 0/1 presence flag comes before the nullable enum; the constant's name is stored so
        // valueOf can restore it.
        if (measure == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(measure.name)
        }
        dest.writeLong(userId)
        val items = feedItems
        // A null list is written as the single flag 0. An empty list is written as 1 followed by a
        // count of 0, so null and empty stay distinct after unparceling.
        if (items == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * customOrdinal is the value reportItem sends as "aid".
     */
    enum class ReportType(val customOrdinal: Int) {
        Inappropriate(1),
        Spam(2);

        companion object {
            /**
             * Only 1 maps to Inappropriate; every other value yields Spam, so 2 and also 0 or 7
             * all become Spam.
             */
            fun fromCustomOrdinal(customOrdinal: Int): ReportType {
                return when (customOrdinal) {
                    1 -> Inappropriate
                    else -> Spam
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsFeedItems> = object : Parcelable.Creator<NewsFeedItems> {
            // Reads fields in exactly the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): NewsFeedItems {
                val lastItemId = parcel.readLong()
                val userImageUrl = parcel.readString()
                // Throws if the name is missing, or if it no longer matches a WeightMeasure
                // constant.
                val weightMeasure = if (parcel.readInt() == 0) null else WeightMeasure.valueOf(parcel.readString()!!)
                val userId = parcel.readLong()
                // Each entry is read with NewsFeedItem's own creator, consuming the parcel in the
                // order the items were written.
                val feedItems = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    val list = ArrayList<NewsFeedItem>(count)
                    for (i in 0 until count) {
                        list.add(NewsFeedItem.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                return NewsFeedItems(lastItemId, userImageUrl, weightMeasure, userId, feedItems)
            }

            override fun newArray(size: Int): Array<NewsFeedItems?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A mid equal to this value marks the first-page request, which makes populate rebuild all
         * four provider tables.
         */
        private const val defaultId = 0L
        /**
         * Caps how many existing item ids populate puts in "pids", counting from the end of the
         * list.
         */
        private const val maxItems = 120
        private const val logTag = "NewsFeedItems"

        /**
         * Flattens the key/value pairs into an array and hands them to BaseDomainObject.execute
         * under the newsFeedAction resource. The untyped result goes back unchanged.
         */
        suspend fun sendRequest(context: Context, list: ArrayList<Array<String>>): Any? {
            return BaseDomainObject.execute(context, StringResources.newsFeedAction, list.toTypedArray())
        }

        /**
         * Sends action=support with the item id and the entry type's custom ordinal as "tid".
         */
        suspend fun supportItem(context: Context, id: Long, typeId: NewsFeedItem.TypeId): Any? {
            val arrayList = arrayListOf<Array<String>>()
            arrayList.add(arrayOf("action", "support"))
            arrayList.add(arrayOf("id", id.toString()))
            arrayList.add(arrayOf("tid", typeId.getCustomOrdinal().toString()))
            return sendRequest(context, arrayList)
        }

        /**
         * The comment text is sent as given, with no trimming or length check here.
         */
        suspend fun postComment(context: Context, id: Long, commentText: String): Any? {
            val arrayList = arrayListOf<Array<String>>()
            arrayList.add(arrayOf("action", "comment"))
            arrayList.add(arrayOf("id", id.toString()))
            arrayList.add(arrayOf("comment", commentText))
            return sendRequest(context, arrayList)
        }

        /**
         * Same shape as supportItem, with the report reason's customOrdinal added as "aid".
         */
        suspend fun reportItem(
            context: Context,
            id: Long,
            typeId: NewsFeedItem.TypeId,
            reportType: ReportType
        ): Any? {
            val arrayList = arrayListOf<Array<String>>()
            arrayList.add(arrayOf("action", "report"))
            arrayList.add(arrayOf("id", id.toString()))
            arrayList.add(arrayOf("tid", typeId.getCustomOrdinal().toString()))
            arrayList.add(arrayOf("aid", reportType.customOrdinal.toString()))
            return sendRequest(context, arrayList)
        }

        suspend fun deleteComment(context: Context, commentId: Long): Any? {
            val arrayList = arrayListOf<Array<String>>()
            arrayList.add(arrayOf("action", "deleteComment"))
            arrayList.add(arrayOf("id", commentId.toString()))
            return sendRequest(context, arrayList)
        }

        /**
         * Matches rows on toItemIdColumn rather than the item id column. It runs on the caller's
         * thread, and any exception is logged and swallowed, so the caller cannot tell whether
         * rows were removed.
         */
        fun deleteById(ctx: Context, id: Long) {
            try {
                ctx.contentResolver.delete(
                    ItemContract.contentUri,
                    "${ItemContract.toItemIdColumn}=?", arrayOf(id.toString()))
            } catch (e: Exception) {
                LoggerHolder.logger.logException(logTag, e)
            }
        }

        /**
         * Deletes that user's comment, supporter and item rows, in that order, inside one try. A
         * failure stops the later deletes, and image rows are not touched.
         */
        suspend fun deletePostSupportCommentWithUserId(context: Context, userId: Long) {
            // Using Dispatchers.IO for database operations
            withContext(Dispatchers.IO) {
                try {
                    val cr = context.contentResolver
                    cr.delete(
                        NewsFeedCommentColumns.contentUri,
                        "${NewsFeedCommentColumns.columnUserId}=?", arrayOf(userId.toString()))
                    cr.delete(
                        SupporterContract.contentUri,
                        "${SupporterContract.userIdColumn}=?", arrayOf(userId.toString()))
                    cr.delete(
                        ItemContract.contentUri,
                        "${ItemContract.userIdColumn}=?", arrayOf(userId.toString()))
                } catch (e: Exception) {
                    LoggerHolder.logger.logException(logTag, e)
                }
            }
        }

        /**
         * Rebuilds a page from the provider by walking every item row and running three
         * sub-queries per item, for comments, images and supporters. It does not switch
         * dispatchers itself. Any exception is logged and whatever was gathered so far is
         * returned.
         */
        suspend fun loadFromDb(context: Context): NewsFeedItems {
            val result = NewsFeedItems()
            var c = null as Cursor?
            var commentCursor: Cursor? = null
            var imageCursor: Cursor? = null
            var supporterCursor: Cursor? = null
            try {
                val cr = context.contentResolver
                c = cr.query(
                    ItemContract.contentUri,
                    null,
                    null,
                    null,
                    null
                )
                // A null cursor or an empty item table returns a NewsFeedItems with default
                // values: lastItemId 0, no image URL and userId 0.
                if (c != null) {
                    if (c.moveToFirst()) {
                        var i: NewsFeedItem
                        do {
                            i = NewsFeedItem.fromCursor(c)

                            commentCursor = cr.query(
                                NewsFeedCommentColumns.buildUriWithId(i.itemId),
                                null,
                                null,
                                null,
                                null
                            )
                            if (commentCursor != null) {
                                if (commentCursor.moveToFirst()) {
                                    var c2Items = mutableListOf<JournalEntryComment>()
                                    do {
                                        val comment = JournalEntryComment().apply { readFromCursor(commentCursor) }
                                        c2Items.add(comment)
                                    } while (commentCursor.moveToNext())
                                    // Reversed, matching the reversal populate applies to each
                                    // entry's comments after storing them.
                                    c2Items.reverse()
                                    i.feedItemComments = c2Items
                                }
                            }
                            // Each sub-cursor is closed here, before the next loop pass reassigns
                            // the variable; the finally block only reaches the cursors left from
                            // the last pass.
                            commentCursor?.close()

                            imageCursor = cr.query(
                                ImageContract.buildItemUri(i.itemId),
                                null,
                                null,
                                null,
                                null
                            )
                            if (imageCursor != null) {
                                if (imageCursor.moveToFirst()) {
                                    var c3Items = mutableListOf<JournalEntryImage>()
                                    do {
                                        val image = JournalEntryImage.fromCursor(imageCursor)
                                        c3Items.add(image)
                                    } while (imageCursor.moveToNext())
                                    // An ImageList is attached only when at least one image row
                                    // exists; otherwise journalEntryImages keeps the entry's
                                    // default.
                                    val images = ImageList()
                                    images.imageUrls = c3Items
                                    i.journalEntryImages = images
                                }
                            }
                            imageCursor?.close()

                            supporterCursor = cr.query(
                                SupporterContract.buildItemUri(i.itemId),
                                null,
                                null,
                                null,
                                null
                            )
                            if (supporterCursor != null) {
                                if (supporterCursor.moveToFirst()) {
                                    var c4Items = mutableListOf<NewsFeedSupporter>()
                                    do {
                                        val supporter = NewsFeedSupporter.fromCursor(supporterCursor)
                                        c4Items.add(supporter)
                                    } while (supporterCursor.moveToNext())
                                    i.feedItemSupporters = c4Items
                                }
                            }
                            supporterCursor?.close()

                            appendFeedItem(result, i)
                            // After the loop this holds the itemId of the last row the cursor
                            // returned.
                            result.lastItemId = i.itemId
                            // These helper values are fetched again on every row, and with no rows
                            // they are never set.
                            result.userImageUrl =
                                WidgetComponentProvider().getUtilityHelper(context)
                                    .getCurrentUserImageUrl(context)
                            result.userId =
                                WidgetComponentProvider().getUtilityHelper(context)
                                    .getNewsFeedCurrentUserId(context)
                        } while (c.moveToNext())
                    }
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException(logTag, e)
            } finally {
                // Closes whatever is still open, for example after an exception mid-loop. Close
                // failures are ignored so the gathered result is still returned.
                for (cursor in arrayOf(c, commentCursor, imageCursor, supporterCursor)) {
                    if (cursor != null && !cursor.isClosed) {
                        try {
                            cursor.close()
                        } catch (e: Exception) {
                            // failures on close are ignored
                        }
                    }
                }
            }
            return result
        }

        /**
         * Uses an empty, non-null list, so the reported ids from the helper and the forceRefresh
         * flag can still be sent.
         */
        suspend fun populateForDefault(
            context: Context,
            sc: CustomOrdinal,
            forceRefreshServer: Boolean
        ): NewsFeedItems {
            return populate(context, defaultId, sc, forceRefreshServer, ArrayList())
        }

        /**
         * Runs on Dispatchers.IO and builds the request parameters mid, pids, forceRefresh and sc.
         * It fills a fresh NewsFeedItems from the server, stores or adjusts the entries depending
         * on mid, filters out incomplete entries and entries by reported users, and persists the
         * user image URL and user id to the helper.
         */
        suspend fun populate(
            ctx: Context,
            mid: Long,
            sc: CustomOrdinal,
            forceRefreshServer: Boolean,
            newsFeedItemArrayList: MutableList<NewsFeedItem>?
        ): NewsFeedItems {
            return withContext(Dispatchers.IO) {
                val result = NewsFeedItems()
                val arrayList = arrayListOf<Array<String>>()
                arrayList.add(arrayOf("mid", mid.toString()))
                var pids = ""
                // With a null list, only mid and sc are sent: no pids and no forceRefresh.
                if (newsFeedItemArrayList != null) {
                    if (newsFeedItemArrayList.size > 0) {
                        var startPos = 0
                        val endPos = newsFeedItemArrayList.size - 1
                        // Example: with 150 entries, startPos is 30 and endPos is 149, so 120 ids
                        // are sent from index 149 down to 30. With 3 entries the result is
                        // "id2,id1,id0".
                        if (newsFeedItemArrayList.size >= maxItems) {
                            startPos = newsFeedItemArrayList.size - maxItems
                        }
                        for (i in endPos downTo startPos) {
                            // watch what is the ordering of item ids
                            pids += newsFeedItemArrayList[i].toItemId.toString()
                            if (i > startPos) {
                                pids += ","
                            }
                        }
                    }
                    // The helper's stored ids go after the list ids, joined by a comma only when
                    // both parts are non-empty.
                    val existingPids = WidgetComponentProvider()
                        .getUtilityHelper(ctx)
                        .getReportedNewsFeedToItemId(ctx)
                    if (!TextUtils.isEmpty(existingPids)) {
                        if (!TextUtils.isEmpty(pids)) pids += ","
                        pids += existingPids
                    }
                    if (!TextUtils.isEmpty(pids)) {
                        arrayList.add(arrayOf("pids", pids))
                    }
                    if (forceRefreshServer) {
                        arrayList.add(arrayOf("forceRefresh", "true"))
                    }
                }
                arrayList.add(arrayOf("sc", sc.customOrdinal.toString()))
                // The inherited populate fills this object through the "feeditem" mapping and the
                // value setters defined above.
                result.populate(
                    ctx,
                    StringResources.newsFeed,
                    arrayList.toTypedArray()
                )
                val cr = ctx.contentResolver
                val feedItems = result.feedItems
                // Counted before filtering, so lastItemId below comes from the raw server list.
                val itemCount = feedItems?.size
                // These ids are compared with userId values. They decide which entries, comments
                // and supporters are skipped when storing, and which are removed in memory.
                val deletedItemIds =
                    WidgetComponentProvider().getUtilityHelper(ctx)
                        .getReportedNewsFeedUserIds(ctx)
                // All four tables are emptied even when the server returned no entries, which
                // leaves them empty.
                if (defaultId == mid) {
                    cr.delete(
                        ImageContract.contentUri,
                        null,
                        null
                    )
                    cr.delete(
                        NewsFeedCommentColumns.contentUri,
                        null,
                        null
                    )
                    cr.delete(
                        ItemContract.contentUri,
                        null,
                        null
                    )
                    cr.delete(
                        SupporterContract.contentUri,
                        null,
                        null
                    )
                    if (!(feedItems?.isEmpty() ?: true)) {
                        feedItems?.forEach { feedItem ->
                            if (feedItem.hasUserImage()) {
                                LoggerHolder.logger.reportWithExtras(
                                    logTag,
                                    HashMap<String, String?>(feedItem.provideKeyValueFieldsMap(DataProviderHolder.provider)
                                        .toMap()),
                                    Exception("feedItem incomplete image guid from server")
                                )
                            }
                            if (feedItem.validateCompleteness()) {
                                // Skips only this entry; the entry is also removed later by the
                                // in-memory filter.
                                if (feedItem.isReportedByUser(deletedItemIds)) return@forEach
                                processNewsFeedItem(
                                    ctx,
                                    cr,
                                    false,
                                    feedItem,
                                    deletedItemIds
                                )
                            } else {
                                LoggerHolder.logger.reportWithExtras(
                                    logTag,
                                    HashMap<String, String?>(feedItem.provideKeyValueFieldsMap(DataProviderHolder.provider)
                                        .toMap()),
                                    Exception("incomplete entity")
                                )
                            }
                        }
                    }
                } else {
                    // Nothing is written to the provider for later pages. Comments are only
                    // reversed, matching what processNewsFeedItem leaves in memory for the first
                    // page.
                    feedItems?.forEach { f ->
                        if (f.hasUserImage()) {
                            LoggerHolder.logger.reportWithExtras(
                                logTag,
                                HashMap<String, String?>(f.provideKeyValueFieldsMap(DataProviderHolder.provider).toMap()),
                                Exception("feedItem incomplete image guid from server 2")
                            )
                        }
                        if (!f.validateCompleteness()) {
                            LoggerHolder.logger.reportWithExtras(
                                logTag,
                                HashMap<String, String?>(f.provideKeyValueFieldsMap(DataProviderHolder.provider).toMap()),
                                Exception("incomplete entity 2")
                            )
                        }
                        val comments = f.feedItemComments
                        comments.reverse()
                        f.feedItemComments = comments
                    }
                }
                // Keeps complete entries, then for each reported user id drops that user's entries
                // and strips that user's comments and supporters from the rest. Example: ids [5]
                // with entries by users 5 and 7 leaves only the entry by 7, without user 5's
                // comments and supporters.
                val cleanedItems = (feedItems?.filter { it.validateCompleteness() } ?: emptyList()).toMutableList()
                for (itemId in deletedItemIds) {
                    val iterator = cleanedItems.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.userId == itemId) {
                            iterator.remove()
                        } else {
                            item.removeCommentsAndSupportersByUserId(itemId)
                        }
                    }
                }
                result.feedItems = cleanedItems
                // Uses the last raw entry only when it is complete; otherwise lastItemId keeps the
                // value it had after parsing.
                if (itemCount != null && itemCount > 0 && feedItems!![itemCount - 1].validateCompleteness()) {
                    result.lastItemId = feedItems[itemCount - 1].itemId
                }
                // The image URL is saved only when present. The user id is always saved, even if
                // the reply carried none and it is 0.
                val uim = result.userImageUrl
                if (uim != null) {
                    WidgetComponentProvider().getUtilityHelper(ctx)
                        .setCurrentUserImageUrl(ctx, uim)
                }
                val uid = result.userId
                WidgetComponentProvider().getUtilityHelper(ctx).setNewsFeedCurrentUserId(ctx, uid)
                result
            }

        }

        /**
         * Inserts each complete, non-reported comment. Incomplete comments are logged and removed
         * from the entry's own list through the iterator. Complete but reported comments stay in
         * the returned list without being stored.
         */
        private fun processComments(
            ctx: Context,
            isDebugOn: Boolean,
            eachNewsFeedItem: NewsFeedItem,
            reportedUsers: List<Long>
        ): MutableList<JournalEntryComment> {
            val comments = eachNewsFeedItem.feedItemComments
            val iterator = comments.iterator()
            while (iterator.hasNext()) {
                val comment = iterator.next()
                if (comment.hasUserImage()) {
                    LoggerHolder.logger.reportWithExtras(
                        logTag,
                        HashMap<String, String?>(comment.provideKeyValueFieldsMap(DataProviderHolder.provider).toMap()),
                        Exception("comment incomplete image guid from server")
                    )
                }
                if (comment.validateCompleteness()) {
                    if (!comment.isReportedByUser(reportedUsers)) {
                        val itemUri = ctx.contentResolver.insert(
                            NewsFeedCommentColumns.contentUri,
                            comment.populateContentValues()
                        )
                        if (isDebugOn) LoggerHolder.logger.debug(
                            logTag,
                            "DA is inspecting insert operation, comment, uri: $itemUri"
                        )
                    }
                    // Skips the removal below, so complete comments remain in the list.
                    continue
                }
                LoggerHolder.logger.reportWithExtras(
                    logTag,
                    HashMap<String, String?>(comment.provideKeyValueFieldsMap(DataProviderHolder.provider).toMap()),
                    Exception("incomplete entity")
                )
                iterator.remove()
            }
            return comments
        }

        /**
         * Every image in the list is inserted, with no completeness or report check.
         */
        private fun processImages(
            ctx: Context,
            isDebugOn: Boolean,
            eachNewsFeedItem: NewsFeedItem
        ) {
            val imageList = eachNewsFeedItem.journalEntryImages
            if (imageList != null) {
                for (img in imageList.imageUrls) {
                    if (img.hasImageUrl()) {
                        LoggerHolder.logger.reportWithExtras(
                            logTag, HashMap<String, String?>(img.toMap()),
                            Exception("image incomplete image guid from server")
                        )
                    }
                    val imageUri = ctx.contentResolver.insert(
                        ImageContract.contentUri,
                        img.toContentValues()
                    )
                    if (isDebugOn) LoggerHolder.logger.debug(
                        logTag,
                        "DA is inspecting insert operation, image, uri: $imageUri"
                    )
                }
            }
        }

        /**
         * Reported supporters are skipped and all others are inserted; the entry's supporter list
         * is not modified.
         */
        private fun processSupporters(
            ctx: Context,
            isDebugOn: Boolean,
            eachNewsFeedItem: NewsFeedItem,
            reportedUsers: List<Long>
        ) {
            for (supporter in eachNewsFeedItem.feedItemSupporters) {
                if (supporter.isReportedByUser(reportedUsers)) continue
                if (supporter.hasUserImage) {
                    LoggerHolder.logger.reportWithExtras(
                        logTag,
                        HashMap<String, String?>(supporter.provideKeyValueFieldsMap(
                            DataProviderHolder.provider
                        ).toMap()),
                        Exception("supporter incomplete image guid from server")
                    )
                }
                val itemUri = ctx.contentResolver.insert(
                    SupporterContract.contentUri,
                    supporter.toContentValues()
                )
                if (isDebugOn) LoggerHolder.logger.debug(
                    logTag,
                    "DA is inspecting insert operation, supporter, uri: $itemUri"
                )
            }
        }

        /**
         * Inserts the item row first, then its images, comments and supporters. Finally it stores
         * a reversed copy of the kept comments back on the entry.
         */
        private suspend fun processNewsFeedItem(
            ctx: Context,
            resolver: ContentResolver,
            isDebugOn: Boolean,
            eachNewsFeedItem: NewsFeedItem,
            reportedUsers: List<Long>
        ) {
            withContext(Dispatchers.IO) {
                resolver.insert(ItemContract.contentUri, eachNewsFeedItem.toContentValues())
                processImages(ctx, isDebugOn, eachNewsFeedItem)
                val comments = processComments(ctx, isDebugOn, eachNewsFeedItem, reportedUsers).toMutableList()
                processSupporters(ctx, isDebugOn, eachNewsFeedItem, reportedUsers)
                comments.reverse()
                eachNewsFeedItem.feedItemComments = comments
            }
        }

        /**
         * Gives the companion object, the element mapping and loadFromDb access to the private
         * addToFeedItems.
         */
        private fun appendFeedItem(items: NewsFeedItems, item: NewsFeedItem?) {
            items.addToFeedItems(item)
        }
    }
}
