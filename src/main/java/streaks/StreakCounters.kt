/*
 * Reads a list of streak counters from a JSON object whose counters array holds one object per
 * StreakCounter. Each element is handed to StreakCounterDeserializer.
 */
package streaks

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StreakCounters(
    var counters: List<StreakCounter> = emptyList()
) {
    companion object

    class StreakCountersDeserializer :
        JsonDeserializer<StreakCounters?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): StreakCounters {
            return StreakCounters().apply {
                // A null element yields an instance with an empty list rather than null.
                json?.also {
                    val jObj = it.asJsonObject
                    val jCounters = jObj.get("counters")
                    // When the presence check fails, the default emptyList stays in place.
                    if (JsonPresenceChecker.isPresentJson(jCounters)) {
                        val jArrCounters = jCounters.asJsonArray
                        counters = mutableListOf<StreakCounter>().apply {
                            jArrCounters.forEach {
                                // A new StreakCounterDeserializer is made for each element. An
                                // element that is not a JSON object makes the whole call throw.
                                this.add(
                                    StreakCounter.StreakCounterDeserializer().deserialize(
                                        it,
                                        StreakCounter.StreakCounterDeserializer::class.java,
                                        context
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
