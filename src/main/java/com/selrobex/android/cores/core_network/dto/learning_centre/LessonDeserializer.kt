/*
 * Turns one lesson JSON object into a Lesson by reading seven keys one after another: a numeric
 * content id and six strings. Each key is converted on its own, so a wrong type in any of them
 * throws and no partly filled Lesson is returned.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Copies each lesson field only when hasValue accepts it. Other fields keep the Lesson defaults.
 */
class LessonDeserializer : JsonDeserializer<Lesson> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Lesson {
        val lesson = Lesson()
        val obj = json.asJsonObject
        val lessonContentIdElement = obj["lessonContentId"]
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonContentIdElement)) {
            // asLong parses a numeric string such as "42" to 42 and truncates a JSON number such
            // as 42.9 to 42; non-numeric text throws.
            lesson.lessonContentId = lessonContentIdElement.asLong
        }
        val nameElement = obj["name"]
        if (GeneralUtilsHolder.generalUtils.hasValue(nameElement)) {
            lesson.name = nameElement.asString
        }
        val summaryElement = obj["summary"]
        if (GeneralUtilsHolder.generalUtils.hasValue(summaryElement)) {
            lesson.summary = summaryElement.asString
        }
        val difficultyLevelElement = obj["difficultyLevel"]
        if (GeneralUtilsHolder.generalUtils.hasValue(difficultyLevelElement)) {
            lesson.difficultyLevel = difficultyLevelElement.asString
        }
        val lessonTypeElement = obj["lessonType"]
        if (GeneralUtilsHolder.generalUtils.hasValue(lessonTypeElement)) {
            lesson.lessonType = lessonTypeElement.asString
        }
        val authorElement = obj["author"]
        // The JSON key is author, but the value is stored in lessonAuthor.
        if (GeneralUtilsHolder.generalUtils.hasValue(authorElement)) {
            lesson.lessonAuthor = authorElement.asString
        }
        val thumbnailUrlElement = obj["thumbnailUrl"]
        // The URL is copied as plain text, with no check of its form.
        if (GeneralUtilsHolder.generalUtils.hasValue(thumbnailUrlElement)) {
            lesson.thumbnailUrl = thumbnailUrlElement.asString
        }
        return lesson
    }

    companion object
}
