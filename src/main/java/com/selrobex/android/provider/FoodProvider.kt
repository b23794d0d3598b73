/*
 * Serves food search data through Android content URIs by keeping a per-account search database
 * and sending each request to a handler chosen by a static UriMatcher. Every query and update
 * first calls ensureDatabase. That call keeps the current database while it is up to date for the
 * account in the settings; otherwise it swaps in a new instance and closes the old one later on
 * the main looper. Search suggestions merge up to two local matches with remote suggestions
 * fetched over HTTP, capped at four rows. Other query paths pass fixed projections to the
 * database, update sends touch and lazy-save URIs to record writes, and insert and delete are
 * rejected.
 */
package com.selrobex.android.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.a2.RemindersManager
import com.selrobex.android.a2.UserAccount
import com.selrobex.android.h2.DebugLog

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class FoodProvider : ContentProvider() {
    /**
     * Null until the first ensureDatabase call, and replaced rather than mutated when the account
     * changes.
     */
    private var database: FoodSearchDatabase? = null

    override fun onCreate(): kotlin.Boolean {
        return false
    }

    /**
     * Returns the body with line breaks dropped, because readLine strips terminators and each line
     * is appended bare. Any status other than 200 yields an empty string, which the JSONObject
     * parse in querySuggestions then rejects.
     */
    private fun fetchResponse(url: kotlin.String): kotlin.String {
        val response = StringBuilder()
        val connection = URL(url).openConnection() as HttpURLConnection
        // Both limits are 30 seconds, which bounds how long a suggestion query can block on the
        // network.
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        try {
            if (connection.responseCode == 200) {
                BufferedReader(InputStreamReader(connection.inputStream), 8192).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        response.append(line)
                    }
                }
            }
        } finally {
            // Runs even when responseCode or reading throws; the exception still reaches the
            // caller.
            connection.disconnect()
        }
        return response.toString()
    }

    /**
     * Returns null when there is no context or the local search throws, and a partial cursor when
     * only the remote step fails.
     */
    private fun querySuggestions(query: kotlin.String): Cursor? {
        val context = this.context ?: return null
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag, "get suggestion is being called")
        }

        // Lowercased with the default locale before both the local search and the remote request
        // use it.
        val searchTerm = query.toLowerCase()
        val columns = arrayOf(
            "_id",
            FoodSearchDatabase.KEY_WORD,
            FoodSearchDatabase.KEY_NAME,
            "suggest_intent_data_id",
            "suggest_intent_query"
        )
        // An empty term skips both the local prefix search and the network call and asks the
        // database for default suggestions, passing 20.
        if (TextUtils.isEmpty(searchTerm)) {
            return this.database?.getDefaultSuggestions(
                columns,
                20
            )
        }

        var dbResult: Cursor? = null
        try {
            dbResult = this.database?.searchSuggestions(
                searchTerm,
                columns,
                2
            )
            // Uses the same column layout as the local projection, so local and remote rows line
            // up in one cursor.
            val suggestions = MatrixCursor(columns)
            try {
                var firstWord: kotlin.String? = null
                var secondWord: kotlin.String? = null
                // The first two local matches head the list
                if (dbResult != null) {
                    if (dbResult.moveToPosition(0)) {
                        suggestions.addRow(
                            arrayOf<Any?>(
                                dbResult.getString(0),
                                dbResult.getString(1).toLowerCase(),
                                dbResult.getString(2),
                                dbResult.getString(3).toLowerCase(),
                                dbResult.getString(4)
                            )
                        )
                        // Keeps the word as stored; the later comparison ignores case, so
                        // lowercasing it here is not needed.
                        firstWord = dbResult.getString(1)
                    }
                    if (dbResult.moveToPosition(1)) {
                        suggestions.addRow(
                            arrayOf<Any?>(
                                dbResult.getString(0),
                                dbResult.getString(1).toLowerCase(),
                                dbResult.getString(2),
                                dbResult.getString(3).toLowerCase(),
                                dbResult.getString(4)
                            )
                        )
                        secondWord = dbResult.getString(1)
                    }
                }

                // Only contact detail and the query are percent-encoded. A null manager makes each
                // contact parameter the text null.
                val remindersManager = RemindersManager.getSharedInstance(context)
                val url = StringBuilder()
                    .append(context.getString(R.string.path_auto_suggest))
                    .append("&c_id=").append(remindersManager?.contactId())
                    .append("&c_fl=").append(remindersManager?.contactFirstName())
                    .append("&c_s=").append(remindersManager?.contactSurname())
                    .append("&c_d=").append(Uri.encode(remindersManager?.contactDetail()))
                    .append("&la=").append(AppSettings.language(context))
                    .append("&ma=").append(AppSettings.market(context))
                    .append("&query=").append(Uri.encode(searchTerm))
                    .toString()

                // Expects a top-level object with a suggestions array of strings; a malformed body
                // throws and falls to the inner catch.
                val jsonSuggestions = JSONObject(fetchResponse(url)).getJSONArray("suggestions")
                val length = jsonSuggestions.length()
                var i = 0
                // Stops once the cursor holds four rows. For example, two local matches leave room
                // for at most two remote ones, and with no local match up to four remote ones are
                // taken.
                while (i < length && suggestions.count != 4) {
                    // Remote suggestions that repeat a local match are skipped
                    if (firstWord == null || jsonSuggestions.getString(i).compareTo(firstWord, true) != 0) {
                        if (secondWord == null || jsonSuggestions.getString(i).compareTo(secondWord, true) != 0) {
                            // Remote rows have no id, name or intent data; the suggestion text
                            // fills both the word column and the intent query column.
                            suggestions.addRow(
                                arrayOf<Any?>(
                                    null,
                                    jsonSuggestions.getString(i),
                                    null,
                                    null,
                                    jsonSuggestions.getString(i)
                                )
                            )
                        }
                    }
                    i++
                }
                return suggestions
            } catch (e: Exception) {
                // Any network or JSON failure still returns the rows added so far, such as the
                // local matches alone.
                return suggestions
            }
        } catch (e: Exception) {
            return null
        } finally {
            // The local cursor is closed on every path. Its rows were already copied into the
            // MatrixCursor, so the returned cursor is unaffected.
            if (dbResult != null && !dbResult.isClosed) {
                try {
                    dbResult.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun queryFoodById(uri: Uri): Cursor? {
        // A URI with no last segment is looked up with an empty id.
        val foodId = uri.lastPathSegment ?: ""
        var projection: Array<String>? = arrayOf(
            FoodSearchDatabase.KEY_WORD,
            FoodSearchDatabase.KEY_NAME,
            FoodSearchDatabase.KEY_COUNT,
            FoodSearchDatabase.KEY_TYPE
        )
        return this.database?.queryById(foodId, projection)
    }

    /**
     * Synchronized, so concurrent binder calls cannot both decide the database is stale and each
     * build a replacement.
     */
    @Synchronized
    private fun ensureDatabase(): kotlin.Boolean {
        val context: Context? = this.context
        if (context == null) {
            return false
        }
        val account: UserAccount? = AppSettings.account(context)
        val previous: FoodSearchDatabase? = this.database
        if (previous != null) {
            if (previous.isUpToDate(context, account)) {
                return true
            }
            // The previous database is closed after a delay, so readers still using it can finish
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {

                // Runs on the main looper once the delay has passed, closing only the instance
                // captured as previous.
                override fun run() {
                    closeDatabase(previous)
                }
            }, retryDelayMillis)
        }
        // The field is replaced before the old instance is closed, so both stay open for about
        // 4000 ms.
        this.database = FoodSearchDatabase(context, account)
        // True whether the database was reused or rebuilt; false only when the provider has no
        // context.
        return true
    }

    private fun closeDatabase(previous: FoodSearchDatabase?) {
        previous?.close()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun query(
        uri: Uri,
        projection: Array<kotlin.String>?,
        selection: kotlin.String?,
        selectionArgs: Array<kotlin.String>?,
        sortOrder: kotlin.String?
    ): Cursor? {
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag, "DA inside query")
        }
        if (!this.ensureDatabase()) {
            return null
        }
        // For suggest, foods and exact match, the first selection argument is the search term; a
        // null array is rejected before any lookup.
        val match: kotlin.Int = uriMatcher.match(uri)
        if (match == suggestCode) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri)
            }
            return this.querySuggestions(selectionArgs[0])
        }
        if (match == foodsCode) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri)
            }
            return this.queryByWord(selectionArgs[0])
        }
        if (match == foodIdCode) {
            return this.queryFoodById(uri)
        }
        if (match == exactMatchCode) {
            if (selectionArgs == null) {
                throw IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri)
            }
            return this.queryExactMatch(selectionArgs[0])
        }
        if (match == shortcutCode) {
            return this.queryShortcut(uri)
        }
        // Reached for any URI the matcher maps to -1, including touch and lazy-save URIs, which
        // only update handles.
        throw IllegalArgumentException("Unknown Uri: " + uri)
    }

    private fun queryShortcut(uri: Uri): Cursor? {
        val shortcutId = uri.lastPathSegment ?: ""
        var projection: Array<String>? = arrayOf(
            "_id",
            FoodSearchDatabase.KEY_WORD,
            FoodSearchDatabase.KEY_NAME,
            FoodSearchDatabase.KEY_SHORTCUT,
            "suggest_shortcut_id",
            "suggest_intent_data_id"
        )
        return this.database?.queryById(shortcutId, projection)
    }

    private fun queryExactMatch(query: String): Cursor? {
        var projection: Array<String>? = arrayOf(
            FoodSearchDatabase.KEY_WORD,
            FoodSearchDatabase.KEY_NAME,
            FoodSearchDatabase.KEY_COUNT,
            FoodSearchDatabase.KEY_TYPE
        )
        return this.database?.queryExact(query, projection)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: kotlin.String?,
        selectionArgs: Array<kotlin.String>?
    ): kotlin.Int {
        if (!this.ensureDatabase()) {
            return 0
        }
        // Null values or a URI other than touch or lazy-save report zero rows changed.
        if (values != null) {
            val match: kotlin.Int = uriMatcher.match(uri)
            if (match == touchCode) {
                return this.touchKeyword(values)
            }
            if (match == lazySaveCode) {
                return this.updateFood(values)
            }
        }
        return 0
    }

    private fun updateFood(values: ContentValues): kotlin.Int {
        // A missing count or limit falls back to the database defaults; a null database reports
        // zero.
        return this.database?.updateRecord(
            values.getAsString(FoodSearchDatabase.KEY_WORD),
            values.getAsString(FoodSearchDatabase.KEY_NAME),
            values.getAsInteger(FoodSearchDatabase.KEY_COUNT)?.toInt() ?: FoodSearchDatabase.DEFAULT_COUNT,
            values.getAsInteger(FoodSearchDatabase.KEY_LIMIT)?.toInt() ?: FoodSearchDatabase.DEFAULT_LIMIT,
            values.getAsString(FoodSearchDatabase.KEY_TYPE)
        ) ?: 0
    }

    private fun touchKeyword(values: ContentValues): kotlin.Int {
        // Records a touch for the word in the values; a null database reports zero.
        return this.database?.recordTouch(
            values.getAsString(
                FoodSearchDatabase.KEY_WORD
            )
        ) ?: 0
    }

    override fun delete(uri: Uri, selection: kotlin.String?, selectionArgs: Array<kotlin.String>?): kotlin.Int {
        throw UnsupportedOperationException()
    }

    /**
     * Only the foods, food id, suggest and shortcut codes have MIME types; every other URI throws.
     */
    override fun getType(uri: Uri): kotlin.String? {
        val uriType: kotlin.Int = uriMatcher.match(uri)
        if (uriType == foodsCode) {
            return dirMimeType
        }
        if (uriType == foodIdCode) {
            return itemMimeType
        }
        if (uriType == suggestCode) {
            return "vnd.android.cursor.dir/vnd.android.search.suggest"
        }
        if (uriType == shortcutCode) {
            return "vnd.android.cursor.item/vnd.android.search.suggest"
        }
        throw IllegalArgumentException("Unknown URL " + uri)
    }

    private fun queryByWord(param: kotlin.String): Cursor? {
        // Lowercased like the suggestion path, then handed to a prefix lookup with the shortcut
        // column included.
        val searchTerm = param.toLowerCase()
        var projection: Array<String>? = arrayOf(
            "_id",
            FoodSearchDatabase.KEY_WORD,
            FoodSearchDatabase.KEY_NAME,
            FoodSearchDatabase.KEY_COUNT,
            FoodSearchDatabase.KEY_TYPE,
            FoodSearchDatabase.KEY_SHORTCUT
        )
        return this.database?.queryByWordPrefix(searchTerm, projection)
    }

    companion object {
        private val logTag: kotlin.String = "FoodProvider"
        /**
         * The delay ensureDatabase waits before closing a replaced database.
         */
        private const val retryDelayMillis: kotlin.Long = 4000
        val authority: kotlin.String = "com.selrobex.android.provider.FoodProvider"
        var dirMimeType: kotlin.String = "vnd.android.cursor.dir/vnd.selrobex.android.foods"
        var itemMimeType: kotlin.String = "vnd.android.cursor.item/vnd.selrobex.android.foods"
        private const val foodsCode: kotlin.Int = 0
        var foodIdCode: kotlin.Int = 1
        var suggestCode: kotlin.Int = 2
        var shortcutCode: kotlin.Int = 3
        var exactMatchCode: kotlin.Int = 4
        var touchCode: kotlin.Int = 5
        var lazySaveCode: kotlin.Int = 6
        /**
         * URIs exposed for callers of the exact match, touch, lazy-save and suggestion paths.
         */
        val exactMatchUri: Uri = Uri.parse(("content://" + FoodProvider.authority) + "/foods/exactmatch")
        val touchUri: Uri = Uri.parse(("content://" + FoodProvider.authority) + "/foods/touch")
        val lazySaveUri: Uri = Uri.parse(("content://" + FoodProvider.authority) + "/foods/lazysave")
        val searchSuggestUri: Uri = Uri.parse(("content://" + FoodProvider.authority) + "/search_suggest_query")
        private val uriMatcher: UriMatcher

        init {
            Uri.parse(("content://" + FoodProvider.authority) + "/foods")
            uriMatcher = buildUriMatcher()
        }

        private fun buildUriMatcher(): UriMatcher {
            // -1 is the code that match returns for any path not registered below.
            val matcher = UriMatcher(-1)
            matcher.addURI(this.authority, "foods", foodsCode)
            // The # wildcard matches only numeric segments, so foods/exactmatch, foods/touch and
            // foods/lazysave do not collide with foodIdCode.
            matcher.addURI(this.authority, "foods/#", foodIdCode)
            matcher.addURI(this.authority, "search_suggest_query", suggestCode)
            // The bare path and the path with one extra segment map to the same code, so a term
            // appended to the URI still reaches querySuggestions.
            matcher.addURI(this.authority, "search_suggest_query/*", suggestCode)
            matcher.addURI(this.authority, "search_suggest_shortcut", shortcutCode)
            matcher.addURI(this.authority, "search_suggest_shortcut/*", shortcutCode)
            matcher.addURI(this.authority, "foods/exactmatch", exactMatchCode)
            matcher.addURI(this.authority, "foods/touch", touchCode)
            matcher.addURI(this.authority, "foods/lazysave", lazySaveCode)
            return matcher
        }
    }
}
