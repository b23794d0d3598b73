/*
 * Builds a GuidedCourse from a Gson JSON object. Each property starts at its empty default and is
 * overwritten only when its key exists and hasValue accepts it, so a partial payload still yields
 * a usable object. Lessons are parsed by a fresh LessonDeserializer that is called directly rather
 * than through the context.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GuidedCourseDeserializer : JsonDeserializer<GuidedCourse> {
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): GuidedCourse {
        val guidedCourse = GuidedCourse()
        val jsonObject = json.asJsonObject

        jsonObject["guidedCourseContentId"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.guidedCourseContentId = it.asLong
        }

        jsonObject["title"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.title = it.asString
        }

        jsonObject["longDescription"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.longDescription = it.asString
        }

        jsonObject["shortDescription"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.shortDescription = it.asString
        }

        jsonObject["difficultyLevel"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.difficultyLevel = it.asString
        }

        jsonObject["lessonCount"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            // lessonCount is read as its own value and is not computed from the lessons array, so
            // the two can differ.
            guidedCourse.lessonCount = it.asInt
        }

        jsonObject["courseThumbnailUrl"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.courseThumbnailUrl = it.asString
        }

        jsonObject["headerImageUrl"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.headerImageUrl = it.asString
        }

        jsonObject["courseDuration"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
            guidedCourse.courseDuration = it.asString
        }

        // The author text is read from the key authors, not courseAuthor, so the JSON name and the
        // property name differ here.
        jsonObject["authors"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
        guidedCourse.courseAuthor = it.asString
        }

        // A missing or JSON null lessons key yields an empty list, while a present value that is
        // not an array makes asJsonArray throw.
        val lessonsJson = jsonObject["lessons"].takeIf { it != null && !it.isJsonNull }?.asJsonArray
        guidedCourse.lessons = mutableListOf<Lesson>().apply {
            lessonsJson?.forEach {
                add(LessonDeserializer().deserialize(it, Lesson::class.java, context))
            }
        }
        return guidedCourse
    }
}
