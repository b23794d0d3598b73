/*
 * Saved lesson content items are kept as one JSON array string in the data store. Every save or
 * delete reads and parses the whole list, changes it in memory, then serializes and writes all of
 * it back.
 */
package com.selrobex.android.ui.learning_centre.lesson_content

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LessonContentSaveHelper(
    private val appCtx: Context,
    private val dsManager: SuspendDataStore
) {
    private val gson = Gson()

    suspend fun saveLessonContentItem(item: SavedLessonContentItem) {
        val current = getSavedLessonContentItemList().toMutableList()
        // Items are added without checking for duplicates, so the same lessonContentId can be
        // stored more than once.
        current.add(item)
        persistItems(current)
    }

    suspend fun deleteLessonContentItem(lessonContentId: Long) {
        val current = getSavedLessonContentItemList().toMutableList()
        // This removes every entry with a matching id, including duplicates; if none match, the
        // unchanged list is written back.
        current.removeAll { it.lessonContentId == lessonContentId }
        persistItems(current)
    }

    suspend fun getSavedLessonContentItemList(): List<SavedLessonContentItem> {
        val json = dsManager.getSavedLessonItemFromLessonContent(appCtx)
        // An empty stored string means nothing has been saved yet.
        if (json.isEmpty()) return emptyList()
        // The TypeToken keeps the generic element type, which Gson needs to build
        // SavedLessonContentItem objects rather than untyped maps.
        val type = object : TypeToken<List<SavedLessonContentItem>>() {}.type
        return gson.fromJson(json, type)
    }

    private suspend fun persistItems(items: List<SavedLessonContentItem>) {
        val json = gson.toJson(items)
        dsManager.setSavedLessonItemFromLessonContent(appCtx, json)
    }
}
