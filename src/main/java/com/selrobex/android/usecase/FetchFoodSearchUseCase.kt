/*
 * Serves a paged food search as a cold Flow that emits one FoodSearchOutcome per run, preferring a
 * JSON file cache over the gateway. Each collection records the query, may run a time-based cache
 * pass, then looks up a file under a key built from time, market, user, page and query. A fresh,
 * parseable file ends the flow; otherwise the gateway result is emitted and, when it has results
 * for a non-blank query, written under that key.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection
import com.selrobex.android.cores.core_provider.FoodProviderManager
import com.selrobex.android.gateway.FetchFoodSearchGateway
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider
import app.core.AppIndexingHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

class FetchFoodSearchUseCase constructor(
    val appContext: Context,
    private val fetchFoodSearchGateway: FetchFoodSearchGateway
) {
    operator fun invoke(
        searchExpression: String,
        pageNumber: Int,
        pageSize: Int,
        saveRecentQuery: Boolean,
        typeUserExpression: Int
    ): Flow<FoodSearchOutcome> = flow<FoodSearchOutcome> {
        AppIndexingHolder.getDelegate().indexSearch(appContext, searchExpression)

        if (saveRecentQuery) {
            FoodProviderManager.lazySaveRecentQuery(appContext, searchExpression, null, typeUserExpression, 5, null)
        }

        // The collection type gets both a serializer and a deserializer so cache writes and reads
        // share one format; serializeNulls keeps null fields in written JSON.
        val gson = GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(
                RecipeSummaryCollection::class.java,
                RecipeSummaryCollection.RecipeSummaryCollectionSerializer()
            )
            .registerTypeAdapter(
                RecipeSummaryCollection::class.java,
                RecipeSummaryCollection.RecipeSummaryCollectionDeserializer()
            )
            .create()

        /* Cache */
        val timeStamp = System.currentTimeMillis()
        val uh = WidgetComponentProvider().getUtilityHelper(appContext)
        // The key begins with the current time and "#", the prefix isValidCacheFile later parses
        // back as the entry's creation time.
        val ik = "${timeStamp}#recipesummarycollection"+
                "_${uh.getLocaleMarketCode(appContext)}"+
                "_${uh.getUserNumber(appContext)}"+
                "_${pageNumber}"+
                "_${searchExpression}"
        // Runs before the lookup, so the lookup sees whatever the time-based pass left.
        flushCacheIfNeeded()
        // Only a File accepted by isValidCacheFile is read; a null or too-old file goes straight
        // to the gateway.
        val deletedFile = FileIOSupportHolder.fileIOSupport.deletePhoto(appContext, ik)
        // An unreadable cache entry falls back to a network request
        val cachedCollection = if (!isValidCacheFile(deletedFile)) null
        else try {
            FileIOSupportHolder.fileIOSupport.run {
                gson.fromJson(loadImageAsync(appContext, ik), RecipeSummaryCollection::class.java)
            }
        } catch (e: Exception) {
            null
        }
        // Both also blocks are skipped when the cache gave null; otherwise the cached page is
        // emitted and the flow ends without a request.
        cachedCollection?.also { emit(FoodSearchOutcome.Success(it)) }?.also { return@flow }

        val result = fetchFoodSearchGateway.searchForFood(searchExpression, pageNumber, pageSize)
        val requestException = result.exceptionOrNull()
        if (requestException != null) {
            // The gateway's exception becomes the cause of a new Exception.
            emit (FoodSearchOutcome.Error(Exception(requestException)))
            return@flow
        }
        // A success that holds null reads as an empty page (which is never cached).
        val requestResp = result.getOrThrow() ?: RecipeSummaryCollection()

        // The save runs before the emit, so the collector receives the page only after the save
        // attempt returns.
        saveCollectionIfValid(appContext, searchExpression, requestResp, ik, gson)

        emit(FoodSearchOutcome.Success(requestResp))
        return@flow
    }

    /**
     * Only a non-blank query with totalResults above zero is written, so empty pages are never
     * stored.
     */
    private fun isSearchCacheable(
        searchExpression: String,
        collection: RecipeSummaryCollection,
    ): Boolean = searchExpression.isNotEmpty() && searchExpression.isNotBlank() && collection.totalResults > 0

    private suspend fun saveCollectionIfValid(
        context: Context,
        searchExpression: String,
        collection: RecipeSummaryCollection,
        ik: String,
        gson: Gson
    ) {
        val shouldSave = isSearchCacheable(searchExpression, collection)
        if (!shouldSave) return
        val toJson: String = gson.toJson(collection)
        FileIOSupportHolder.fileIOSupport.copyFileAsync(context, ik, toJson)
    }

    private suspend fun flushCacheIfNeeded() {

        if (!checkCacheStorage()) return

        // Example: with 3 cache days the cut-off is now minus 259,200,000 ms.
        val cacheSearchResultsThreshold: Long = System.currentTimeMillis() - (getCacheDays() * 24 * 60 * 60 * 1000)
        FileIOSupportHolder.fileIOSupport.loadFileByTime(appContext, cacheSearchResultsThreshold)
        // The flush time is recorded only after loadFileByTime returns.
        WidgetComponentProvider().getUtilityHelper(appContext).setLastTimeSearchCacheFlushed(appContext, System.currentTimeMillis())
    }

    private suspend fun checkCacheStorage(): Boolean {
        return WidgetComponentProvider().getUtilityHelper(appContext).run {
            shouldPrepareRoutineSearchCacheCleaning(appContext)
        }
    }

    private fun isValidCacheFile(file: File?): Boolean {
        if (file == null) return false
        // A file is valid while its age in ms is under days × 86,400,000, so with 0 days nothing
        // is valid; a name whose part before "#" is not a number makes toLong throw out of this
        // method.
        return getCacheDays().let {
            // Cache file names start with their creation time
            val timeStamp: Long = file.name.split("#")[0].toLong()
            val difference: Long = System.currentTimeMillis() - timeStamp
            difference < it * 24 * 60 * 60 * 1000
        }
    }

    private fun getCacheDays(): Long {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The Remote Config string must parse as a whole number of days; a missing or
            // non-numeric value lands in the catch.
            remoteConfig.getString(RemoteConfigKeys.INSTANCE.searchResultsLifespanKey).toLong()
        } catch (e: Exception) {
            // Zero days makes every cache file stale and puts the flush cut-off at the current
            // time.
            0L
        }
    }
}
