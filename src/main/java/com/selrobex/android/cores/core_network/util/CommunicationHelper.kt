package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalDay
import com.selrobex.android.cores.core_network.dto.DuplicateFoodMonitoring
import com.selrobex.android.cores.core_network.dto.EvdaTecDeserializer
import com.selrobex.android.cores.core_network.dto.EvdaTecResponse
import com.selrobex.android.cores.core_network.dto.UrlStatusDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import repository.RepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as LearningCentreCodes

object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider, ResourceLoader, ApiHost {
    private val TAG = "CommunicationHelper"
    private val LOG_PREFIX = "6"

    // Prepends the prefix string resource to details only when isSuccess is set.
    private fun withOptionalPrefix(
        context: Context,
        isSuccess: Boolean,
        details: String?
    ): String {
        val prefix = if (isSuccess) context.getString(LearningCentreCodes.prefix) else ""
        // Kotlin string concatenation turns a null details into the text "null".
        return prefix + details
    }

    private fun parseResponse(response: String): EvdaTecResponse {
        // Create custom Gson with EvdaTecDeserializer
        val customGson = GsonBuilder()
            .registerTypeAdapter(EvdaTecResponse::class.java, EvdaTecDeserializer())
            .create()

        return try {
            // Try to parse as full response
            customGson.fromJson(response, EvdaTecResponse::class.java)
                ?: EvdaTecResponse()
        } catch (e: Exception) {
            // Unparsable response: return an empty one
            EvdaTecResponse()
        }
    }

    /**
     * Compares the entries with the stored duplicate food tracker of the same day. When one of them
     * matches a stored entry, logs the old and the new tracker and returns true with the stored
     * header content.
     */
    private suspend fun trackDuplicateFoods(
        context: Context,
        gson: Gson,
        day: Int,
        fsFoodEntries: List<RecipeJournalEntry>,
        data: DTORequestBulkUpdateRecipeJournalDay,
        newRecipeJournalId: Long,
    ): Pair<Boolean, String> {
        val databaseManager = RepositoryFactory().create(context)
        val oldDuplicateTracker = databaseManager.getDuplicateFoodTracker(context)
        if (!TextUtils.isEmpty(oldDuplicateTracker)) {
            val trackerMonitoring =
                gson.fromJson(oldDuplicateTracker, DuplicateFoodMonitoring::class.java)
            val duplicateFoodData = trackerMonitoring?.journalDay
            // A tracker stored for another day is ignored, and so is one with no journalDay,
            // because the safe call then gives null, which never equals day.
            if (duplicateFoodData?.dateInt == day) {
                val duplicatedFoods = duplicateFoodData.entries
                // The entry count must be the same as in the stored tracker. If one entry is added
                // or removed, the day is not treated as a duplicate.
                if (duplicatedFoods != null && fsFoodEntries.size == duplicatedFoods.size) {
                    for (entry in fsFoodEntries) {
                        // Only entries whose entryId is still 0 can match. The local id is
                        // compared as text, so entry.id is turned into a string first.
                        val match = duplicatedFoods.any { originalEntry ->
                            entry.entryId == 0L &&
                                    originalEntry.recipeId == entry.recipeID &&
                                    originalEntry.mealId == entry.meal.serverID &&
                                    originalEntry.servingDescription == entry.servingDescription &&
                                    originalEntry.localId == entry.id.toString()
                        }
                        // The first matching entry logs once and returns, so later entries are
                        // never checked.
                        if (!match) continue

                        val hashMap = HashMap<String, String>()
                        hashMap["userid"] = trackerMonitoring.userId.toString()
                        GeneralUtilsHolder.generalUtils.putStringIntoMap(
                            hashMap,
                            "oldday",
                            oldDuplicateTracker
                        )

                        val credentials = Credentials.fromStorage(context)
                        // With no stored credentials, the tracker is written with user id 0.
                        val userId = credentials?.userId ?: 0L
                        val newMonitoringEntryModel =
                            DuplicateFoodMonitoring(
                                userId,
                                data,
                                fsFoodEntries,
                                "-",
                                newRecipeJournalId
                            )
                        val newDuplicateTracker = gson.toJson(newMonitoringEntryModel)
                        GeneralUtilsHolder.generalUtils.putStringIntoMap(
                            hashMap,
                            "newday",
                            newDuplicateTracker
                        )

                        LoggerHolder.logger.logErrorWithData(
                            TAG,
                            hashMap,
                            IllegalStateException("Duplicate Foods")
                        )

                        // The header comes from the stored tracker. The new tracker, with "-" as
                        // its header, is only logged here and is not saved.
                        return Pair(true, trackerMonitoring.headerContent)
                    }
                }
            }
        }
        // Reached when nothing is stored, the day or count differs, or no entry matches.
        return Pair(false, "")
    }

    /* Builds a duplicate food model from the day data and the entries
     * and stores it as JSON in the repository.
     */
    private suspend fun updateDuplicateFoodTrackerValue(
        context: Context,
        data: DTORequestBulkUpdateRecipeJournalDay,
        fsFoodEntries: List<RecipeJournalEntry>?,
        headerContent: String,
        gson: Gson,
        newRecipeJournalId: Long,
    ) {
        val credentials = Credentials.fromStorage(context)
        // Same fallback as above: user id 0 when no credentials are stored.
        val userId = credentials?.userId ?: 0L
        val newEntryedEntry =
            DuplicateFoodMonitoring(userId, data, fsFoodEntries, headerContent, newRecipeJournalId)

        val newMonitoringEntry = gson.toJson(newEntryedEntry)

        RepositoryFactory().create(context).saveDuplicateFoodTracker(context, newMonitoringEntry)
    }

    private suspend fun fetchUserActivityAuthorisationUrl(
        context: Context,
        sourceId: Int
    ): Any? {
        var pList = ArrayList<Array<String>>()
        val customGson = GsonBuilder()
            .registerTypeAdapter(ActivitySourceEnum::class.java, UrlStatusDeserializer())
            .create()
        pList.add(
            arrayOf(
                "todaydt",
                GeneralUtilsHolder.generalUtils.getDisplayHeight().toString()
            )
        )
        var errorMessage: String? = null
        // The request runs on the IO dispatcher, and errorMessage is always passed as null.
        return withContext(Dispatchers.IO) {
            fetchUserActivityAuthorisationUrlRequest(
                context,
                sourceId,
                pList,
                errorMessage,
                customGson
            )
        }
    }

    /**
     * The pair_path key holds the path; every pair is stored URI-encoded under pair_<first>.
     */
    private fun buildPairMap(
        path: String,
        pair: List<Pair<String, String>>?
    ): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        try {
            // This is set before the pairs, so a pair named "path" overwrites it. For example,
            // ("q", "a b") is stored as pair_q = "a%20b".
            hashMap["pair_path"] = path
            pair?.forEach { entry ->
                hashMap["pair_${entry.first}"] = Uri.encode(entry.second.toString())
            }
        } catch (_: Exception) {
        }

        return hashMap
    }
}
