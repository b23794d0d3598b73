/*
 * Parses a JSON object into a SuggestionList by reading its "suggestions" array element by element
 * as strings.
 */
package app.suggest

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SuggestionList(var suggestions: List<String>? = null) {

    companion object

    class SuggestionListDeserializer : JsonDeserializer<SuggestionList> {
        override fun deserialize(
            json: JsonElement,
            type: Type?,
            context: JsonDeserializationContext?
        ): SuggestionList {
            val content = json.asJsonObject
            // A missing field or one failing hasValue yields null rather than an empty list, and a
            // non-array value makes asJsonArray throw. Example: {"suggestions":["a","b"]} gives
            // ["a","b"].
            val suggestions = content.get("suggestions")
                .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }
                ?.asJsonArray
                ?.let { array ->
                    array.map { it.asString }
                }

            return SuggestionList(
                suggestions = suggestions
            )
        }
    }
}
