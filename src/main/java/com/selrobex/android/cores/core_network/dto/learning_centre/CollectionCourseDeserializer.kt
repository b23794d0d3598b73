/*
 * Builds a CollectionCourse from a Gson JSON object, one field at a time. It starts from the empty
 * defaults and overwrites a field only when its key is present and passes hasValue, so absent keys
 * keep their defaults. Lessons are parsed one by one with LessonDeserializer.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CollectionCourseDeserializer : JsonDeserializer<CollectionCourse> {
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): CollectionCourse {
        val collectionCourse = CollectionCourse()
        val jsonObject = json.asJsonObject

        // The JSON key is collectionCourseContentId, not collectionCourseId, so renaming either
        // side breaks the mapping.
        jsonObject["collectionCourseContentId"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            collectionCourse.collectionCourseId = it.asLong
        }

        jsonObject["title"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            collectionCourse.title = it.asString
        }
        jsonObject["description"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            collectionCourse.description = it.asString
        }
        jsonObject["courseThumbnailUrl"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            collectionCourse.courseThumbnailUrl = it.asString
        }
        // A missing or JSON null lessons key gives an empty list, while any other value that is
        // not an array makes asJsonArray throw.
        val lessonsJson = jsonObject["lessons"].takeIf { it != null && !it.isJsonNull }?.asJsonArray
        collectionCourse.lessons = mutableListOf<Lesson>().apply {
            lessonsJson?.forEach {
                add(LessonDeserializer().deserialize(it, Lesson::class.java, context))
            }
        }
        return collectionCourse
    }
}
