/*
 * Parses a wrapper object holding a counters array into StreakCounters, handing each array element
 * to NewStreakCounterDTO's deserializer. Null or rejected input leaves the default empty list
 * rather than null.
 */
package app.streak

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StreakCounters(
    var counters: List<NewStreakCounterDTO> = listOf()
) {

    companion object

    class StreakCountersDeserializer : JsonDeserializer<StreakCounters> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): StreakCounters {
            val streakCounters = StreakCounters()

            // A null json yields the empty default, while a non-null json that is not an object
            // makes asJsonObject throw.
            json?.asJsonObject?.let{ streakCounter ->
                streakCounter.get("counters").let { countersArrayJsonElement ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(countersArrayJsonElement)) {
                        // Each element is parsed by a new StreakCounterDeserializer called
                        // directly, not through context, so list order matches the array; the
                        // typeOfT passed is the deserializer's class, which that deserialize
                        // ignores.
                        streakCounters.counters =
                            countersArrayJsonElement.asJsonArray.map { element ->
                                NewStreakCounterDTO.StreakCounterDeserializer().deserialize(
                                    element,
                                    NewStreakCounterDTO.StreakCounterDeserializer::class.java,
                                    context
                                )
                            }
                    }
                }
            }

            return streakCounters;
        }
    }

}
