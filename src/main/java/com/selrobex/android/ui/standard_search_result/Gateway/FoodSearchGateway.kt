/*
 * Looks up a page of recipe summaries for a query, serving it from a file cache when a fresh entry
 * exists and otherwise fetching it from the server and caching non-empty results. The public
 * foodSearch drives the flow: it logs the search, optionally records it in history, builds a Gson
 * instance and a cache key, runs a flag-gated flush of old cache files, then tries the cache
 * before the network. Freshness is judged by the millisecond timestamp at the start of a cache
 * file's name, compared against an expiry in days read from Firebase Remote Config.
 */
package com.selrobex.android.ui.standard_search_result.Gateway

import analytics.SearchEventLogger
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.CacheStoreProvider
import com.selrobex.android.cores.core_common_utils.utils.SearchHistory
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.RemoteConfigKeys
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import featureflags.FeatureFlagStoreFactory
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class FoodSearchGateway(private val appContext: Context) {
    private suspend fun fetchCollectionFromServer(
        query: String,
        pageNumber: Int
    ): RecipeSummary.RecipeSummaryCollection {
        return RecipeSummary.RecipeSummaryCollection.fetch(appContext, query, pageNumber)
    }

    private suspend fun saveCollection(
        context: Context,
        collection: RecipeSummary.RecipeSummaryCollection,
        key: String,
        gson: Gson
    ) {
        CacheStoreProvider.getCacheStore().save(context, key, gson.toJson(collection))
    }

    // Check if there is a flush needed for cache
    private suspend fun isFlushNeeded(): Boolean {
        // A new flag store is created on each call, and its answer alone decides whether
        // flushCacheIfNeeded deletes anything.
        return FeatureFlagStoreFactory().create(appContext).isCacheFlushNeeded(appContext)
    }

    private fun isCacheFileFresh(file: File): Boolean {
        val fileName = file.name
        // the file name starts with its creation time, followed by '#'
        val timestamp = fileName.split("#")[0].toLong()
        val currentTimeMillis = System.currentTimeMillis()
        // With a 7-day expiry the limit is 7*24*60*60*1000 = 604,800,000 ms, so a file written 8
        // days ago is stale; the Long return type keeps this product out of Int overflow.
        return currentTimeMillis - timestamp < getCacheExpiryDays() * 24 * 60 * 60 * 1000
    }

    private fun getCacheExpiryDays(): Long =
        try {
            FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKeys.Keys.cacheExpiry())
                .toLong()
        } catch (e: Exception) {
            // A missing or non-numeric remote value yields 0 days, which makes every file with a
            // past timestamp count as stale.
            0L
        }

    // Flush file cache that is older than the configured expiry
    private suspend fun flushCacheIfNeeded() {
        if (!isFlushNeeded()) return
        // This is a cutoff timestamp rather than a duration: with a 7-day expiry it is the current
        // time minus 604,800,000 ms.
        val maxAgeMillis = System.currentTimeMillis() -
                getCacheExpiryDays() * 24 * 60 * 60 * 1000
        CacheStoreProvider.getCacheStore().deleteOlderThan(appContext, maxAgeMillis)
        FeatureFlagStoreFactory().create(appContext).clearExpired(appContext, System.currentTimeMillis())
    }

    /**
     * Post-fetch rule:
     * - empty / whitespace query: never searchable
     * - otherwise searchable when the collection has at least one item
     */
    private fun isSearchable(query: String, collection: RecipeSummary.RecipeSummaryCollection): Boolean {
        if (query.isEmpty() || query.isBlank()) {
            return false
        }
        return collection.itemCount() > 0
    }

    /**
     * Save the collection only when it has at least one item.
     * Empty query and whitespace-only queries: never save.
     */
    private suspend fun saveCollectionIfSearchable(
        context: Context,
        query: String,
        collection: RecipeSummary.RecipeSummaryCollection,
        cacheKey: String,
        gson: Gson
    ) {
        if (isSearchable(query, collection)) {
            saveCollection(context, collection, cacheKey, gson)
        }
    }

    private fun isValidCacheFile(cacheFile: File?): Boolean {
        return cacheFile != null && isCacheFileFresh(cacheFile)
    }

    suspend fun foodSearch(
        query: String,
        pageNumber: Int,
        saveToHistory: Boolean,
        searchHistory: SearchHistory,
        searchType: Int
    ): RecipeSummary.RecipeSummaryCollection? {
        // Logging and history recording sit outside the try, so exceptions they throw reach the
        // caller instead of becoming null.
        SearchEventLogger.getInstance().logSearch(appContext, query)
        if (saveToHistory) {
            searchHistory.record(appContext, query, null, searchType)
        }
        return try {
            val gson = GsonBuilder().d()
                .c(
                    RecipeSummary.RecipeSummaryCollection::class.java,
                    RecipeSummary.RecipeSummaryCollection.RecipeSummaryCollectionSerializer()
                )
                .c(
                    RecipeSummary.RecipeSummaryCollection::class.java,
                    RecipeSummary.RecipeSummaryCollection.RecipeSummaryCollectionDeserializer()
                )
                .create()
            val currentTimeMillis = System.currentTimeMillis()
            val flagStore = FeatureFlagStoreFactory().create(appContext)
            val countryCode = flagStore.getCountryCode(appContext)
            val languageCode = flagStore.getLanguageCode(appContext)
            // For country US, language en, page 2 and query pasta, the key is the current millis
            // followed by #recipesummarycollection_US_en_2_pasta, matching the prefix format
            // isCacheFileFresh parses.
            val cacheKey =
                "$currentTimeMillis#recipesummarycollection_${countryCode}_${languageCode}_${pageNumber}_$query"

            // any failure while flushing or reading the cache falls back to the server
            val cached: RecipeSummary.RecipeSummaryCollection? =
                try {
                    flushCacheIfNeeded()
                    // The file for the key must be non-null and fresh before its JSON is loaded
                    // and parsed with the Gson built above.
                    if (isValidCacheFile(CacheStoreProvider.getCacheStore().readCache(appContext, cacheKey))) {
                        val json = CacheStoreProvider.getCacheStore().loadCollectionJson(appContext, cacheKey)
                        gson.fromJson(json, RecipeSummary.RecipeSummaryCollection::class.java)
                    } else null
                } catch (e: Exception) {
                    null
                }

            if (cached != null) {
                cached
            } else {
                val collection = fetchCollectionFromServer(query, pageNumber)
                // The server result is returned even when it is not saved, for example an empty
                // collection or a blank query.
                saveCollectionIfSearchable(appContext, query, collection, cacheKey, gson)
                collection
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, rather than letting the general
            // catch below turn it into a null result.
            throw e
        } catch (e: Exception) {
            // Any other failure returns null instead of throwing, so callers must handle null.
            null
        }
    }
}
