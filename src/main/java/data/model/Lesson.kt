/*
 * Lesson is a mutable model of a language locale, a guid and lesson HTML, built from JSON by the
 * nested Gson deserializer.
 */
package data.model

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class Lesson(
    var languageLocale: String? = null,
    var guid: String? = null,
    var lessonHtml: String? = null
) {
    companion object

    class LessonJsonDeserializer : JsonDeserializer<Lesson> {
        /**
         * Ignores typeOfT and context; all three members are read directly by name.
         */
        override fun deserialize(
            json: JsonElement, typeOfT: Type,
            context: JsonDeserializationContext
        ): Lesson {
            val js = Lesson()
            // json must be a JSON object, since asJsonObject throws otherwise. Each field is
            // copied only when hasValue accepts its element, so rejected or absent members leave
            // the property null.
            json.asJsonObject.run {
                val languageLocaleElement = get("languageLocale")
                val guidElement = get("guid")
                val lessonHtmlElement = get("lessonHtml")
                if (GeneralUtilsHolder.generalUtils.hasValue(languageLocaleElement)) {
                    js.languageLocale = languageLocaleElement.asString
                }
                if (GeneralUtilsHolder.generalUtils.hasValue(guidElement)) {
                    js.guid = guidElement.asString
                }
                if (GeneralUtilsHolder.generalUtils.hasValue(lessonHtmlElement)) {
                    js.lessonHtml = lessonHtmlElement.asString
                }
            }
            return js
        }
    }
}
