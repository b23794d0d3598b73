/*
 * Fetches a lesson with one Gson that writes the request DTO through its own Serializer and parses
 * the reply into a Lesson with Lesson.LessonJsonDeserializer.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.learning_centre.request.GetLessonContentDTO
import com.google.gson.GsonBuilder
import data.model.Lesson

suspend fun getLessonContent(
    request: GetLessonContentDTO,
    context: Context
): Lesson? {
  return try {
    val gson =
      GsonBuilder()
          .registerTypeAdapter(
              GetLessonContentDTO::class.java,
              GetLessonContentDTO.Serializer()
          )
          .registerTypeAdapter(
              Lesson::class.java,
              Lesson.LessonJsonDeserializer()
          )
          .create()
    val s =
      CommunicationHelper.execute(
          context, ApiRequestCodes.LEARNING_CENTRE_GET_LESSON_CONTENT,
          arrayOf(),
          gson.toJson(request),
          "", false, 0, true, true, true
      )
          .responseString
    // Gson returns null for a null or empty body, while transport failures and parse errors fall
    // into the catch and also give null.
    gson.fromJson(s, Lesson::class.java)
  } catch (e: Exception) {
    null
  }
}
