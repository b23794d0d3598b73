/*
 * Runs a recipe search in the background, recording the query for app indexing and, when
 * useProvider is set, as a recent query. backgroundWork builds a Gson parser and a cache file
 * name. It flushes old caches when the utility helper says cleaning is due, then tries to parse a
 * fresh cached file. If that fails it falls back to RecipeSummaryCollection.search. A fetched
 * collection is written to the cache only when it is worth keeping, and every freshness check
 * reads the remote-config lifespan in days again.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.RecentQueryStore
import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.core.AppIndexingHolder
import app.factories.WidgetComponentProvider
import java.io.File
import java.net.URLEncoder

/**
 * Searches recipes for the given expression.
 * Results are kept in a file cache whose lifespan in days comes from Firebase remote config;
 * a fresh cached result is returned, otherwise the results are loaded and cached.
 */
class FoodJournalAddSearchTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val searchExpression: String,
    private val cacheMode: Int,
    private val useProvider: Boolean,
    private val iFoodProviderManager: RecentQueryStore,
    private val searchSource: Int
) : BaseWorkerTask(taskCallback, postExecuteCallback) {
    /**
     * Returns the cached or fetched collection, or null when any step of the lookup, fetch or save
     * throws.
     */
    override suspend fun backgroundWork(vararg params: Void?): RecipeSummaryCollection? {
        // Indexing runs on every call, before the useProvider check and outside the try, so an
        // exception here propagates instead of producing null.
        AppIndexingHolder.getDelegate().indexSearch(appContext, searchExpression)
        // Save the recent query
        if (useProvider) iFoodProviderManager.lazySaveRecentQuery(
            appContext,
            searchExpression,
            null,
            searchSource,
            5,
            null
        )

        return try {
            // One parser both reads cached JSON and writes fetched results, and nulls are kept in
            // its output.
            val recipeSummaryCollectionSerializedCacheParser =
                GsonBuilder()
                    .serializeNulls().registerTypeAdapter(
                        RecipeSummaryCollection::class.java,
                        RecipeSummaryCollection.RecipeSummaryCollectionSerializer()
                    )
                    .registerTypeAdapter(
                        RecipeSummaryCollection::class.java,
                        RecipeSummaryCollection.RecipeSummaryCollectionDeserializer()
                    )
                    .create()
            val saveSearchTime = System.currentTimeMillis()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
            val prependSuffix = utilityHelper.getMarketCode(appContext)
            val cacheLife = utilityHelper.getLanguageCode(appContext)
            val encodedSearchExpression = URLEncoder.encode(searchExpression, "UTF-8")
            // The name begins with the current time in milliseconds followed by '#', the prefix
            // that isCacheFileFresh splits off. The rest ties the entry to market code, language
            // code, cache mode and the URL-encoded expression, so mode 1 with "pasta salad" ends
            // in "_1_pasta+salad".
            val finalCacheFileFullName =
                "$saveSearchTime#recipesummarycollection_${prependSuffix}_${cacheLife}_${cacheMode}_$encodedSearchExpression"
            // Any exception inside this block, including a cache name whose prefix is not a
            // number, only counts as a cache miss and leads to a fetch.
            val cachedCollection =
                try {
                    // Remove expired search caches before looking this one up
                    flushCacheIfNeeded()
                    // Look up the cache file for this search
                    val wrongTimeCacheDeleted = FileIOSupportHolder.fileIOSupport
                        .deletePhoto(appContext, finalCacheFileFullName)
                    // The value returned by deletePhoto is what gets checked here; a null or a
                    // stale timestamp skips the cached read.
                    if (isCacheFileValid(wrongTimeCacheDeleted)) {
                        val content =
                            FileIOSupportHolder.fileIOSupport
                                .loadImageAsync(appContext, finalCacheFileFullName)
                        recipeSummaryCollectionSerializedCacheParser.fromJson(
                            content,
                            RecipeSummaryCollection::class.java
                        )
                    } else null
                } catch (ex: Exception) {
                    null
                }
            if (cachedCollection != null) return cachedCollection

            // No usable cache: load the results from the server and cache them
            val recipeSummaryCollection = fetchCollection()
            // If saving throws, control goes to the outer catch, so the fetched collection is
            // discarded and null is returned.
            saveCollectionIfValid(
                appContext,
                recipeSummaryCollection,
                finalCacheFileFullName,
                recipeSummaryCollectionSerializedCacheParser
            )
            recipeSummaryCollection
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Lifespan of the search results cache in days, 0 when it can't be read.
     * @see RemoteConfigKeys.getSearchResultsLifespanKey
     */
    private fun searchResultsLifespanDays(): Long = try {
        // A missing or non-numeric config value throws on toLong and falls back to 0, and with 0
        // no cache file counts as fresh.
        FirebaseRemoteConfig.getInstance()
            .getString(RemoteConfigKeys.INSTANCE.searchResultsLifespanKey).toLong()
    } catch (exp: Exception) {
        0L
    }

    /**
     * based on the cache life for the search results, delete the old search caches
     * @see RemoteConfigKeys.getSearchResultsLifespanKey
     */
    private suspend fun flushCacheIfNeeded() {
        // When the utility helper reports that no routine cleaning is due, nothing is deleted and
        // the last flush time is left unchanged.
        if (!loadRemoteSearch()) return
        // The cutoff is now minus the lifespan in milliseconds: a lifespan of 2 days gives now
        // minus 172,800,000, and a lifespan of 0 gives now itself.
        FileIOSupportHolder.fileIOSupport.loadFileByTime(
            appContext,
            System.currentTimeMillis() - searchResultsLifespanDays() * 24 * 60 * 60 * 1000
        )
        // Remember when the cache was last flushed
        val cacheMarker = System.currentTimeMillis()
        val utiHelper = WidgetComponentProvider()
            .getUtilityHelper(appContext)
        utiHelper.setLastTimeSearchCacheFlushed(appContext, cacheMarker)
    }

    /**
     * Cache file name starts with the time it has been saved, followed by '#'
     */
    private fun isCacheFileFresh(file: File): Boolean {
        // Only the text before the first '#' is parsed. A name without '#' is parsed whole, and a
        // non-numeric prefix throws NumberFormatException.
        val millisecondsOnCache: Long = file.name.split("#")[0].toLong()
        // The comparison is strict, so with a 1-day lifespan a file aged 86,399,999 ms is fresh
        // and one aged 86,400,000 ms is not.
        return System.currentTimeMillis() - millisecondsOnCache < searchResultsLifespanDays() * 24 * 60 * 60 * 1000
    }

    private fun isCacheFileValid(file: File?) = file != null && isCacheFileFresh(file)

    private suspend fun saveCollectionIfValid(
        context: Context,
        rsc: RecipeSummaryCollection,
        fileName: String,
        parser: Gson
    ) {
        // Collections with zero results, or from a blank expression, are returned to the caller
        // but never cached.
        if (hasValidSearch(rsc)) {
            saveCollection(context, rsc, fileName, parser)
        }
    }

    private suspend fun saveCollection(
        context: Context,
        rsc: RecipeSummaryCollection,
        fileName: String,
        parser: Gson
    ) {
        val savableData = parser.toJson(rsc)
        FileIOSupportHolder.fileIOSupport.copyFileAsync(context, fileName, savableData)
    }

    private suspend fun fetchCollection() =
        RecipeSummaryCollection.search(
            appContext,
            searchExpression,
            cacheMode
        )

    private fun hasValidSearch(csc: RecipeSummaryCollection) =
        searchExpression.isNotEmpty() && !searchExpression.isBlank() && csc.totalResults > 0

    private suspend fun loadRemoteSearch() =
        WidgetComponentProvider().getUtilityHelper(appContext)
            .shouldPrepareRoutineSearchCacheCleaning(appContext)

}
