/*
 * Sends a LearningCentreKey as whichever request pathKey names and returns only the guid from the
 * reply. isForCourse is passed to the request serializer, so one function serves both course and
 * non-course keys.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.dto.learning_centre.SaveOrDeleteBookmarkOfCourseRequestSerializer
import com.google.gson.GsonBuilder
import data.model.GuidHolder
import data.model.GuidJsonDeserializer

suspend fun learningCentreOnlyGuidReturnedProcess(
    isForCourse: Boolean, request: LearningCentreKey,
    context: Context, pathKey: Int
): String? {
  return try {
    val s = CommunicationHelper.execute(
        context, pathKey,
        arrayOf(),
        GsonBuilder().registerTypeAdapter(
            LearningCentreKey::class.java,
            SaveOrDeleteBookmarkOfCourseRequestSerializer(isForCourse)
        )
            .create().toJson(request),
        "", false, 0, true, true, true
    ).responseString

    GsonBuilder().registerTypeAdapter(
        GuidHolder::class.java,
        GuidJsonDeserializer()
    ).create()
        .fromJson(s, GuidHolder::class.java)?.guid
  } catch (e: Exception) {
    null
  }
}
