/*
 * Reads a progress JSON object into a Progress: a guid string and three arrays of numeric ids for
 * guided-course bookmarks, lesson bookmarks and lesson progress. Each array is converted element
 * by element into a List<Long> in array order, and a key that hasValue rejects leaves that list at
 * the Progress default.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ProgressDeserializer : JsonDeserializer<Progress> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Progress {
        val progress = Progress()
        val obj = json.asJsonObject
        val guidElement = obj["guid"]
        if (GeneralUtilsHolder.generalUtils.hasValue(guidElement)) {
            progress.guid = guidElement.asString
        }
        val guidedCourseBookmarksElement = obj["guidedCourseBookmarks"]
        if (GeneralUtilsHolder.generalUtils.hasValue(guidedCourseBookmarksElement)) {
            val list = mutableListOf<Long>()
            guidedCourseBookmarksElement.asJsonArray.forEach {
                // Each element must convert through asLong: a numeric string such as "7" becomes
                // 7, while an object, an array or non-numeric text throws and aborts the parse.
                // Duplicate ids are kept.
                list.add(it.asLong)
            }
            progress.guidedCourseBookmarks = list
        }
        val lessonBookmarksElement = obj["lessonBookmarks"]
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonBookmarksElement)) {
            val list = mutableListOf<Long>()
            lessonBookmarksElement.asJsonArray.forEach {
                list.add(it.asLong)
            }
            progress.lessonBookmarks = list
        }
        val lessonProgressElement = obj["lessonProgress"]
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonProgressElement)) {
            val list = mutableListOf<Long>()
            lessonProgressElement.asJsonArray.forEach {
                // Lesson progress entries are read as bare Long ids, with the same conversion and
                // failure rules as the bookmark arrays.
                list.add(it.asLong)
            }
            progress.lessonProgress = list
        }
        return progress
    }

    companion object
}
