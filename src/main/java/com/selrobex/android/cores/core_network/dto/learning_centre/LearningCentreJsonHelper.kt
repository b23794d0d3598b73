/*
 * Saves, loads and parses the learning-centre home content as JSON kept in an app-private file.
 * saveContentToFile stores the raw JSON text, and getContentFromFile reads it back and parses it
 * through parseContent with CourseHomeDeserializer. Both build the same locale-based file name,
 * which must stay identical between them. hasContentChanged compares a parsed result against a
 * previously seen guid.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import android.content.Context
import com.selrobex.android.domain.LocaleConfiguration
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object LearningCentreJsonHelper {

    /**
     * Returns true only when the guid differs and explore is present. A null courseHome has a null
     * explore, so the result is false, and an equal guid gives false even when explore is set.
     */
    fun hasContentChanged(courseHome: CourseHome?, oldGuid: String): Boolean =
        courseHome?.guid != oldGuid && courseHome?.explore != null

    fun parseContent(jsonString: String): CourseHome? {
        val gson = GsonBuilder()
            .registerTypeAdapter(CourseHome::class.java, CourseHomeDeserializer())
            .create()

        return gson.fromJson(jsonString, CourseHome::class.java)
    }

    suspend fun getContentFromFile(
        context: Context
    ): CourseHome? {
        val config = LocaleConfiguration.getInstance(context)
        // A null config puts the text null into the name, because Kotlin string templates render
        // null that way.
        val filename = "evdaTec_${config?.languageId}${config?.marketId}_11.10.1.2"

        return try {
            context.openFileInput(filename).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }

                    val jsonString = stringBuilder.toString()
                    parseContent(jsonString)
                }
            }
        } catch (e: IOException) {
            null
        }
    }

    suspend fun saveContentToFile(
        context: Context,
        content: String
    ): Boolean {
        return try {
            val localeConfig = LocaleConfiguration.getInstance(context)
            val json = content
            val filename = "evdaTec_${localeConfig?.languageId}${localeConfig?.marketId}_11.10.1.2"
            // MODE_PRIVATE replaces any existing file, and the text is written as UTF-8 bytes.
            val outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
            outputStream.use { it.write(json.toByteArray()) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
