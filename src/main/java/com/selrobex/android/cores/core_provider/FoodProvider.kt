/*
 * Serves a read-mostly food search index through a content provider. A static matcher maps URIs to
 * integer codes, and query and update dispatch on those codes to helpers that read or write the
 * lazily opened FoodSearchIndex. Every entry point first calls initDatabase, which reopens the
 * index for the current language and market codes when the held one no longer matches.
 * Search-dialog suggestions merge up to two local matches with remote autocomplete text fetched
 * over HTTP. Short queries keep those remote responses as timestamped cache files that expire
 * after seven days and are purged on a routine schedule.
 */
package com.selrobex.android.cores.core_provider

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.BaseColumns
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

class FoodProvider: ContentProvider() {

    /**
     * Search index database. [initDatabase] replaces it when it no longer matches the current
     * index and closes the old one after a delay.
     */
    private var database: FoodSearchIndex? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Only the foods, single food, suggestion and shortcut codes have a MIME type; the exactmatch,
     * touch and lazysave codes fall into the else branch and throw like an unmatched URI.
     */
    override fun getType(uri: Uri): String? {
        val match = URI_MATCHER.match(uri)
        return when (match) {
            CODE_FOODS -> FOODS_TYPE_DIR
            CODE_FOOD_ID -> FOODS_TYPE_ITEM
            CODE_SUGGEST -> SearchManager.SUGGEST_MIME_TYPE
            CODE_SUGGEST_SHORTCUT -> "vnd.android.cursor.item/vnd.android.search.suggest"
            else -> throw IllegalArgumentException("Unknown URL $uri")
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    /**
     * Returns 0 without matching when the index cannot be opened (no context) or values is null;
     * otherwise the touch and lazysave codes return their helper's count and every other URI
     * returns 0 instead of throwing.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        if (!initDatabase() || values == null) {
            return 0
        }
        val match = URI_MATCHER.match(uri)
        return if (match == CODE_TOUCH) {
            touchFood(values)
        } else if (match == CODE_LAZY_SAVE) {
            saveLazyFood(values)
        } else 0
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "DA inside query")
        }
        if (!initDatabase()) {
            return null
        }
        // The suggestion, foods and exactmatch codes require selectionArgs and read only its first
        // element; a null array throws IllegalArgumentException.
        val match = URI_MATCHER.match(uri)
        if (match == CODE_SUGGEST) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: $uri")
            }
            return getSuggestions(selectionArgs[0], context)
        } else if (match == CODE_FOODS) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: $uri")
            }
            return searchFoods(selectionArgs[0])
        } else if (match == CODE_FOOD_ID) {
            return queryFoodById(uri)
        } else if (match == CODE_EXACT_MATCH) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: $uri")
            }
            return queryFoodSearch(selectionArgs[0])
        } else if (match == CODE_SUGGEST_SHORTCUT) {
            return queryShortcut(uri)
        }
        throw IllegalArgumentException("Unknown Uri: $uri")
    }

    /**
     * Synchronized so concurrent callers cannot both replace the index; returns false only when
     * the provider has no context, and true both when the current index is reused and when a new
     * one is built.
     */
    @Synchronized
    private fun initDatabase(): Boolean {
        val ctx = context ?: return false
        var oldDatabase = database
        if (oldDatabase != null) {
            if (oldDatabase.isSameDatabase()) {
                return true
            }

            // close old database
            oldDatabase = database
            // The old index is closed DELAY_MILLIS (4000 ms) later through the main looper, after
            // the new one has already been assigned, so readers still using it can finish.
            Handler(Looper.getMainLooper()).postDelayed({ closeDatabase(oldDatabase) }, DELAY_MILLIS.toLong())
        }

        // The new index is keyed by the language and market codes read from the utility helper;
        // those are suspend calls, so runBlocking makes this method wait on the calling thread
        // until the index is assigned.
        val helper = WidgetComponentProvider()
            .getUtilityHelper(ctx)
        runBlocking {
            val muid = helper.getLanguageCode(ctx)
            val seid = helper.getMarketCode(ctx)
            database = FoodSearchIndex(ctx, muid, seid)
        }
        return true
    }

    private fun closeDatabase(mDatabaseCopy: FoodSearchIndex?) {
        if (mDatabaseCopy != null) {
            mDatabaseCopy.close()
        }
    }

    private fun searchFoods(query: String): Cursor? {
        // Lowercasing makes "Apple" and "apple" reach the index as the same query; the result is
        // null when no index is held.
        val theQuery = query.lowercase()
        val projection = arrayOf(
            BaseColumns._ID,
            FoodSearchIndex.suggestText1Column,
            FoodSearchIndex.suggestText2Column,
            FoodSearchIndex.typeColumn,
            FoodSearchIndex.otherColumn,
            FoodSearchIndex.suggestIcon1Column
        )
        return database?.searchSuggestions(theQuery, projection)
    }

    /**
     * Expects a row id after the slash
     */
    private fun queryShortcut(uri: Uri): Cursor? {
        // The last path segment is passed as the row id together with the shortcut id and intent
        // data id columns that search shortcuts use.
        val shortcutId = uri.lastPathSegment ?: ""
        val projection = arrayOf(
            BaseColumns._ID,
            FoodSearchIndex.suggestText1Column,
            FoodSearchIndex.suggestText2Column,
            FoodSearchIndex.suggestIcon1Column,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        )
        return database?.queryByRowId(shortcutId, projection)
    }

    /**
     * Builds the search-dialog cursor: at most two rows from the local index, then remote
     * autocomplete strings until the cursor holds MAX_AUTOCOMPLETE (4) rows. Row positions follow
     * the columns array, so index 1 is the display text and index 3 the intent data id.
     */
    private fun getSuggestions(query: String, context: Context?): Cursor? {
        if (context == null)
            return null
        if (LoggerHolder.logger.isEnabled())
            LoggerHolder.logger.debug(TAG, "get suggestion is being called")
        val theQuery = query.lowercase()
        val columns = arrayOf(
            BaseColumns._ID,
            FoodSearchIndex.suggestText1Column,
            FoodSearchIndex.suggestText2Column,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_QUERY
        )
        // An empty query skips the network entirely and returns up to MAX_COUNT (20) indexed rows.
        if (TextUtils.isEmpty(theQuery)) {
            return database?.queryAll(columns, MAX_COUNT)
        }
        var foodCursor: Cursor? = null
        // A failure in the local search returns null for the whole request, before any remote call
        // is made.
        try {
            foodCursor = database?.searchFoods(theQuery, columns, 2)
        } catch (e: Exception) {
            return null
        }

        var result: MatrixCursor? = null
        try {
            result = MatrixCursor(columns)

            var firstText: String? = null
            var secondText: String? = null
            var foodName: String?
            var foodDescription: String?
            if (foodCursor != null) {
                // The local display text and intent data id are stored lowercased, while firstText
                // and secondText keep the original case; the later remote comparison ignores case,
                // so either form removes a duplicate.
                if (foodCursor.moveToPosition(0)) {
                    foodName = foodCursor.getString(1).lowercase()
                    foodDescription = foodCursor.getString(3).lowercase()
                    result.addRow(
                        arrayOf(
                            foodCursor.getString(0),
                            foodName,
                            foodCursor.getString(2),
                            foodDescription,
                            foodCursor.getString(4)
                        )
                    )
                    firstText = foodCursor.getString(1)
                }
                if (foodCursor.moveToPosition(1)) {
                    foodName = foodCursor.getString(1).lowercase()
                    foodDescription = foodCursor.getString(3).lowercase()
                    result.addRow(
                        arrayOf(
                            foodCursor.getString(0),
                            foodName,
                            foodCursor.getString(2),
                            foodDescription,
                            foodCursor.getString(4)
                        )
                    )
                    secondText = foodCursor.getString(1)
                }
            }
            // Filling with the auto complete suggestionas
            var autoCompleteQt = MAX_AUTOCOMPLETE
            var paramsUrl = context.getString(R.string.auto_complete_url)

            var url = paramsUrl

            // Only the entity description and the query are URI-encoded; the id, source, label and
            // the language and market codes are inserted as their string forms after the base URL
            // from resources.
            runBlocking {
                val entity = EntityInstanceHolder.getInstance()
                val helper = WidgetComponentProvider()
                    .getUtilityHelper(context)
                val entityId = entity?.entityId
                val source = entity?.source
                val label = entity?.label
                val description = Uri.encode(entity?.description)
                val muid = helper.getLanguageCode(context)
                val seid = helper.getMarketCode(context)
                url = "$paramsUrl&c_id=$entityId&c_fl=$source&c_s=$label&c_d=$description&la=$muid&ma=$seid&query=${Uri.encode(theQuery)}"
            }

            // Errors from the request or JSON parsing are swallowed, so the cursor keeps whatever
            // local and remote rows were added before the failure.
            try {
                var autoCompleteResults: Pair<String, Boolean>
                val startTime = System.currentTimeMillis()
                autoCompleteResults = getResponseText(url, context, theQuery)
                val responseText = autoCompleteResults.first
                val obj = JSONObject(responseText)
                val suggestions = obj.getJSONArray("suggestions")
                for (i in 0 until suggestions.length()) {
                    // Trace with local rows "Apple" and "Apple pie" and remote
                    // ["apple","applesauce","apricot","avocado"]: "apple" is skipped as a
                    // duplicate, "applesauce" and "apricot" raise the count to 4, and the loop
                    // stops before "avocado".
                    if (result.count == autoCompleteQt) {
                        break
                    }
                    if (firstText != null && suggestions.getString(i).compareTo(firstText, ignoreCase = true) == 0)
                        continue
                    if (secondText != null && suggestions.getString(i).compareTo(secondText, ignoreCase = true) == 0)
                        continue
                    result.addRow(
                        arrayOf(
                            null,
                            suggestions.getString(i),
                            null,
                            null,
                            suggestions.getString(i)
                        )
                    )
                }
                // startTime was taken before the request, so a cached file is named for when the
                // fetch began, not when it finished.
                runBlocking {
                    cacheResponseIfNeeded(theQuery, autoCompleteResults, suggestions, responseText, context, startTime)
                }
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        } finally {
            // The local cursor is closed on every path once its values are copied into the
            // MatrixCursor, which holds its own rows.
            if (foodCursor != null && !foodCursor.isClosed) {
                try {
                    foodCursor.close()
                } catch (e: Exception) {
                }
            }
        }
        return result
    }

    /**
     * Returns the response text paired with a flag: false when it came from a cache file, true
     * when it was fetched over the network. Only queries shorter than six characters consult the
     * cache.
     */
    @Throws(MalformedURLException::class)
    private fun getResponseText(
        paramsUrl: String,
        context: Context,
        query: String
    ): Pair<String, Boolean> {
        var requestResultCache: Pair<String, Boolean>? = null
        if (isShortQuery(query)) {
            try {
                // Any exception in the cache lookup, including a file name whose part before '#'
                // is not a number, leaves requestResultCache null and falls through to the network
                // request.
                runBlocking {
                    val time = System.currentTimeMillis()
                    val helper = WidgetComponentProvider()
                        .getUtilityHelper(context)
                    val keyPrefix = helper.getLanguageCode(context)
                    val keyQualifier = helper.getMarketCode(context)
                    val photoName = "$time#autocomplete_${keyPrefix}_${keyQualifier}_$query"

                    performRoutineCacheCleaningIfNeeded(
                        context
                    )

                    // The returned file is accepted only if the timestamp prefix of its name is
                    // younger than cacheTtlMillis; a null file counts as a miss.
                    val file: File? = FileIOSupportHolder.fileIOSupport.loadBitmap(context, photoName) as File?
                    if (isCacheFileValid(file)) {
                        val responseData = FileIOSupportHolder.fileIOSupport.loadPhotoFile(context, photoName) as String
                        requestResultCache = Pair(responseData, false)
                    }
                }
            } catch (e: Exception) {
            }
        }
        val result = requestResultCache
            ?: fetchResponseText(
                paramsUrl,
                requestResultCache
            )

        return result
    }

    /**
     * Reads the body line by line with 30-second connect and read timeouts; readLine drops line
     * breaks, so lines are joined without separators. A non-200 status yields an empty string that
     * is still flagged true, and cacheResponseIfNeeded then declines to store it because the text
     * is blank.
     */
    @Throws(MalformedURLException::class)
    private fun fetchResponseText(
        paramsUrl: String,
        requestResultCache: Pair<String, Boolean>?,
    ): Pair<String, Boolean> {
        var requestResult: Pair<String, Boolean>? = null
        val responseText = StringBuilder()
        val urlCi = URL(paramsUrl).openConnection() as HttpURLConnection
        urlCi.connectTimeout = 30000
        urlCi.readTimeout = 30000
        try {
            if (urlCi.responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(urlCi.inputStream), 8192).use { bReader ->
                    var line = bReader.readLine()
                    while (line != null) {
                        responseText.append(line)
                        line = bReader.readLine()
                    }
                }
            }
        } finally {
            // Disconnecting in finally runs even when reading throws; the exception then reaches
            // the catch in getSuggestions.
            urlCi.disconnect()
        }
        requestResult = Pair(responseText.toString(), true)

        return requestResult
    }

    private fun isSecondTrue(response: Pair<String, Boolean>): Boolean = response.second

    /**
     * Writes the response only for queries shorter than six characters that pass
     * isValidSuggestionResponse; errors while writing are ignored, so caching never changes the
     * returned suggestions.
     */
    private suspend fun cacheResponseIfNeeded(
        query: String,
        autoCompleteResults: Pair<String, Boolean>,
        suggestions: JSONArray,
        responseText: String,
        context: Context,
        startTime: Long,
    ) {
        if (isShortQuery(query)) {
            try {
                if (isValidSuggestionResponse(
                        autoCompleteResults,
                        query,
                        suggestions,
                        responseText
                    )
                ) {
                    cacheAutocompleteResponse(
                        context, query, responseText, startTime
                    )
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Requires a network-fetched result (flag true), so cache hits are never written again, plus a
     * non-blank query, at least one suggestion and a non-blank response body.
     */
    private fun isValidSuggestionResponse(
        autoCompleteResults: Pair<String, Boolean>,
        query: String,
        suggestions: JSONArray,
        responseText: String
    ): Boolean =
        isSecondTrue(autoCompleteResults)
                && (query.isNotEmpty() && !query.isBlank())
                && suggestions.length() > 0
                && (responseText.isNotEmpty() && !responseText.isBlank())

    private suspend fun cacheAutocompleteResponse(
        context: Context,
        query: String,
        responseText: String,
        time: Long
    ) {
        val helper = WidgetComponentProvider()
            .getUtilityHelper(context)
        val keyPrefix = helper.getLanguageCode(context)
        val keyQualifier = helper.getMarketCode(context)
        // This name format, "<millis>#autocomplete_<language>_<market>_<query>", matches the one
        // built in getResponseText, and the millis prefix is what isCacheFresh parses.
        val photoName = "$time#autocomplete_${keyPrefix}_${keyQualifier}_$query"

        FileIOSupportHolder.fileIOSupport.loadPhotoByName(context.applicationContext, photoName, responseText)
    }

    private suspend fun isCleaningDue(context: Context): Boolean =
        WidgetComponentProvider()
            .getUtilityHelper(context).shouldPrepareRoutineAutocompleteCacheCleaning(context)

    /**
     * For a file named "1000#autocomplete_en_us_app", the prefix 1000 is parsed and the file is
     * fresh while the current time is below 1000 + 604800000.
     */
    private fun isCacheFresh(file: File): Boolean =
        System.currentTimeMillis() - file.name.split("#")[0].toLong() < cacheTtlMillis

    /**
     * This length threshold is shared by cache reads and writes: "apple" (5 characters) is cached,
     * "banana" (6) is not.
     */
    private fun isShortQuery(query: String): Boolean = query.length < 6

    private fun isCacheFileValid(file: File?): Boolean {
        var isValid = false
        file?.run {
            isValid = isCacheFresh(this)
        }

        return isValid
    }

    /**
     * Looks up by keyword without lowercasing, unlike searchFoods and getSuggestions, and returns
     * only the four food columns.
     */
    private fun queryFoodSearch(word: String): Cursor? {
        val projection = arrayOf(
            FoodSearchIndex.suggestText1Column,
            FoodSearchIndex.suggestText2Column,
            FoodSearchIndex.typeColumn,
            FoodSearchIndex.otherColumn
        )
        return database?.queryByKeyword(word, projection)
    }

    private fun queryFoodById(uri: Uri): Cursor? {
        // For foods/# the matcher accepts only a numeric last segment, which is used as the row
        // id.
        val rowId = uri.lastPathSegment ?: ""
        val projection = arrayOf(
            FoodSearchIndex.suggestText1Column,
            FoodSearchIndex.suggestText2Column,
            FoodSearchIndex.typeColumn,
            FoodSearchIndex.otherColumn
        )
        return database?.queryByRowId(rowId, projection)
    }

    private fun touchFood(values: ContentValues): Int {
        val foodName = values.getAsString(FoodSearchIndex.suggestText1Column)
        // The index's countForExpression result for the name becomes the update count; 0 when no
        // index is held.
        return database?.countForExpression(foodName) ?: 0
    }

    /**
     * Missing type and priority fall back to FoodSearchIndex.levelSixteen and priorityLevel; name,
     * description and source are passed through as read, possibly null, and the insertIfAbsent
     * result becomes the update count.
     */
    private fun saveLazyFood(values: ContentValues): Int {
        if (database != null) {
            val name = values.getAsString(FoodSearchIndex.suggestText1Column)
            val desc = values.getAsString(FoodSearchIndex.suggestText2Column)
            val type: Int = values.getAsInteger(FoodSearchIndex.typeColumn)
                ?: FoodSearchIndex.levelSixteen
            val gi: Int = values.getAsInteger(FoodSearchIndex.priorityColumn)
                ?: FoodSearchIndex.priorityLevel
            val source = values.getAsString(FoodSearchIndex.otherColumn)
            return database!!.insertIfAbsent(name, desc, type, gi, source)
        }
        return 0
    }

    private val cacheTtlMillis: Long
        get() = 604800_000L

    /**
     * Runs only when the helper reports cleaning as due. It passes the current time minus the TTL
     * as the border to FileIOSupport, then records the current time as the last flush for the next
     * check.
     */
    private suspend fun performRoutineCacheCleaningIfNeeded(context: Context) {
        if (!isCleaningDue(context)) return

        val timeBorder = System.currentTimeMillis() - cacheTtlMillis
        FileIOSupportHolder.fileIOSupport.loadPhotoByTime(
            context,
            timeBorder
        )

        WidgetComponentProvider()
            .getUtilityHelper(context).setLastTimeAutocompleteCacheFlushed(
                context,
                System.currentTimeMillis()
            )
    }

    companion object {
        private var AUTHORITY = "com.selrobex.android.provider.FoodProvider"
        private val FOODS_URI = Uri.parse("content://$AUTHORITY/foods")
        private val EXACT_MATCH_URI = Uri.parse("content://$AUTHORITY/foods/exactmatch")
        private val TOUCH_URI = Uri.parse("content://$AUTHORITY/foods/touch")
        private val LAZY_SAVE_URI = Uri.parse("content://$AUTHORITY/foods/lazysave")
        private val SUGGEST_QUERY_URI = Uri.parse("content://$AUTHORITY/search_suggest_query")

        /**
         * The MIME type providing a directory of foods.
         */
        private const val FOODS_TYPE_DIR = "vnd.android.cursor.dir/vnd.selrobex.android.foods"

        /**
         * The MIME type providing a single food.
         */
        private const val FOODS_TYPE_ITEM = "vnd.android.cursor.item/vnd.selrobex.android.foods"

        private const val CODE_FOODS = 0
        private const val CODE_FOOD_ID = 1
        private const val CODE_SUGGEST = 2
        private const val CODE_SUGGEST_SHORTCUT = 3
        private const val CODE_EXACT_MATCH = 4
        private const val CODE_TOUCH = 5
        private const val CODE_LAZY_SAVE = 6

        /**
         * UriMactcher for determining type of query.
         */
        private val URI_MATCHER = buildUriMatcher()
        private const val TAG = "FoodProvider"
        private const val DELAY_MILLIS = 4000

        private const val MAX_AUTOCOMPLETE = 4
        private const val MAX_COUNT = 20

        /**
         * Builds [UriMatcher] that is used to determine type of queries specified by user.
         */
        private fun buildUriMatcher(): UriMatcher {
            // With NO_MATCH, unregistered paths match as -1, which query and getType reject with
            // IllegalArgumentException and update answers with 0.
            val matcher = UriMatcher(UriMatcher.NO_MATCH)

            // to get suggestions...
            matcher.addURI(getAuthority(), "foods", CODE_FOODS)
            // '#' matches only digits, so "foods/exactmatch", "foods/touch" and "foods/lazysave"
            // do not collide with the id pattern.
            matcher.addURI(getAuthority(), "foods/#", CODE_FOOD_ID)

            // to handle queries from the search dialog...
            matcher.addURI(getAuthority(), SearchManager.SUGGEST_URI_PATH_QUERY, CODE_SUGGEST)
            // Both the bare suggestion path and one with a trailing segment map to CODE_SUGGEST;
            // the query text itself is read from selectionArgs, not from the path.
            matcher.addURI(getAuthority(), SearchManager.SUGGEST_URI_PATH_QUERY + "/*", CODE_SUGGEST)

            // to get shortcut...
            matcher.addURI(getAuthority(), SearchManager.SUGGEST_URI_PATH_SHORTCUT, CODE_SUGGEST_SHORTCUT)
            matcher.addURI(getAuthority(), SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", CODE_SUGGEST_SHORTCUT)
            matcher.addURI(getAuthority(), "foods/exactmatch", CODE_EXACT_MATCH)
            matcher.addURI(getAuthority(), "foods/touch", CODE_TOUCH)
            matcher.addURI(getAuthority(), "foods/lazysave", CODE_LAZY_SAVE)
            return matcher
        }

        fun getAuthority(): String? {
            return AUTHORITY
        }

        /**
         * Only the suggestion and lazy-save URIs are exposed publicly; the other URI constants are
         * private to this class.
         */
        val suggestQueryUri: Uri
            get() = SUGGEST_QUERY_URI

        val lazySaveUri: Uri
            get() = LAZY_SAVE_URI
    }
}
