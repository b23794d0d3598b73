/*
 * Builds a UserProgress from a Gson object: the guid is copied as a string, and each of the three
 * arrays of ids is read element by element into a list of longs. Every key that is missing or
 * fails hasValue leaves the matching default in place, and the three array blocks follow the same
 * steps.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UserProgressDeserializer: JsonDeserializer<UserProgress> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UserProgress {
        val userProgress = UserProgress()
        // asJsonObject throws unless the element is a JSON object.
        val userProgressJsonElem = json.asJsonObject

        val guidJson = userProgressJsonElem.get(GUID_KEY_NAME)
        // The guid is taken with asString, so a numeric guid such as 42 comes out as the string
        // "42".
        if (GeneralUtilsHolder.generalUtils.hasValue(guidJson)) {
            userProgress.guid = guidJson.asString
        }

        val guideCourseBookmarkListJson = userProgressJsonElem.get(COURSE_GUID_BOOKMARKS_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(guideCourseBookmarkListJson)) {
            // A fresh list replaces the default only when the key passes hasValue. An empty
            // array gives an empty list.
            val bookmarks = mutableListOf<Long>()
            // asJsonArray throws when the key holds a non-array value such as a single number.
            val bookmarkJsonArray = guideCourseBookmarkListJson.asJsonArray

            for (jsonElem in bookmarkJsonArray) {
                // Each element must be readable as a long by Gson; one that isn't throws and
                // abandons the whole object, not just this entry.
                val bookmarkId = jsonElem.asLong
                bookmarks.add(bookmarkId)
            }

            userProgress.guidedCourseBookmarks = bookmarks
        }

        val lessonBookmarkListJson = userProgressJsonElem.get(LESSON_GUID_BOOKMARKS_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonBookmarkListJson)) {
            val bookmarks = mutableListOf<Long>()
            val bookmarkJsonArray = lessonBookmarkListJson.asJsonArray

            for (jsonElem in bookmarkJsonArray) {
                val bookmarkId = jsonElem.asLong
                bookmarks.add(bookmarkId)
            }

            userProgress.lessonBookmarks = bookmarks
        }

        val lessonProgressListJson = userProgressJsonElem.get(LESSON_PROGRESS_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonProgressListJson)) {
            // Values keep their array order and duplicates are kept, so [5, 5, 9] becomes a
            // three-item list.
            val progress = mutableListOf<Long>()
            val progressJsonArray = lessonProgressListJson.asJsonArray

            for (jsonElem in progressJsonArray) {
                val progressId = jsonElem.asLong
                progress.add(progressId)
            }

            userProgress.lessonProgress = progress
        }

        return userProgress
    }

    companion object {
        private const val GUID_KEY_NAME = "guid"
        private const val COURSE_GUID_BOOKMARKS_KEY_NAME = "guidedCourseBookmarks"
        private const val LESSON_GUID_BOOKMARKS_KEY_NAME = "lessonBookmarks"
        private const val LESSON_PROGRESS_KEY_NAME = "lessonProgress"
    }
}
