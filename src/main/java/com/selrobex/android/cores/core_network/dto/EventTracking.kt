/*
 * Carries event-tracking settings as a Parcelable and fills them from JSON with Gson. The
 * deserializer starts from the defaults (enabled, 20 total results, 15 history events). It then
 * overwrites only the fields that JsonPresenceChecker accepts, so a partial or null payload still
 * yields a value for every field.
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
class EventTracking(
    var enabled: Boolean = true,
    var maxTotalResultsToTrigger: Int = 20,
    var maxHistoryEventsToSend: Int = 15
) : Parcelable {

    companion object

    internal class EventTrackingDeserializer : JsonDeserializer<EventTracking> {

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): EventTracking {
            val eventTrackingObj = EventTracking()

            json?.asJsonObject?.let { jsonObject ->
                val enabledEl = jsonObject.get("enabled")
                val maxTotalEl = jsonObject.get("maxTotalResultsToTrigger")
                val maxHistoryEl = jsonObject.get("maxHistoryEventsToSend")

                if (JsonPresenceChecker.isPresentJson(enabledEl)) {
                    // Gson reads a string value here with Boolean.parseBoolean, so "yes" gives
                    // false rather than an error.
                    eventTrackingObj.enabled = enabledEl.asBoolean
                }

                if (JsonPresenceChecker.isPresentJson(maxTotalEl)) {
                    // asInt truncates a numeric 25.9 to 25, and a non-numeric string throws
                    // NumberFormatException.
                    eventTrackingObj.maxTotalResultsToTrigger = maxTotalEl.asInt
                }

                if (JsonPresenceChecker.isPresentJson(maxHistoryEl)) {
                    eventTrackingObj.maxHistoryEventsToSend = maxHistoryEl.asInt
                }
            }

            return eventTrackingObj
        }

    }
}
