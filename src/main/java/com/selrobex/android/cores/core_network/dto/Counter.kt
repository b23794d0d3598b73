/*
 * Builds a Parcelable Counter from a JSON object with Gson, copying its "counter" string when
 * JsonPresenceChecker accepts it.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import kotlinx.parcelize.Parcelize
import java.lang.reflect.Type

@Parcelize
class Counter(
    var counter: String?
) : Parcelable {

    companion object

    internal class CounterDeserializer : JsonDeserializer<Counter> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Counter {
            // Starting from an empty string means that an absent field, a null input or a rejected
            // value all yield "" rather than null, even though the property is nullable.
            val counterCounter = Counter("")

            json?.asJsonObject?.let { jsonObject ->
                val counterEl = jsonObject.get("counter")
                if (JsonPresenceChecker.isPresentJson(counterEl)) {
                    counterCounter.counter = counterEl.asString
                }
            }

            return counterCounter
        }
    }
}
