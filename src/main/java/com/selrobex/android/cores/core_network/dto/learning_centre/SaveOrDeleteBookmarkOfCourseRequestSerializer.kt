/*
 * Writes a LearningCentreKey as a JSON object with one property whose key depends on whether the
 * bookmark targets a course or a lesson. A null source gives an empty object.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SaveOrDeleteBookmarkOfCourseRequestSerializer(private val isForCourse: Boolean) : JsonSerializer<LearningCentreKey?> {
    override fun serialize(src: LearningCentreKey?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObj = JsonObject()
        src?.let {
            // When isForCourse is true the value goes under guidedCourseContentId, otherwise under
            // lessonContentId. The flag is fixed for each serializer instance.
            val attribute = if (isForCourse) GUIDED_COURSE_CONTENT_ID else LESSON_CONTENT_ID
            jsonObj.addProperty(attribute, it.value)
        }
        return jsonObj
    }

    companion object {
        private const val GUIDED_COURSE_CONTENT_ID = "guidedCourseContentId"
        private const val LESSON_CONTENT_ID = "lessonContentId"
    }
}
