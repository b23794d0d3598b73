/*
 * Holds the cookbook events settings, an enabled flag and two limits, with defaults of true, 20
 * and 15. The nested Gson deserializer starts from those defaults and overrides only the fields
 * JsonPresenceChecker accepts, so a partial or missing response still gives a full configuration.
 * The Parcelable form writes enabled as 1 or 0, then the two limits, and CREATOR reads them back
 * in that order.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CookbookEventsConfigurationDTO(
    var enabled: Boolean = true,
    var maxTotalResultsToTrigger: Int = 20,
    var maxHistoryEventsToSend: Int = 15
) : Parcelable{
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(if (enabled) 1 else 0)
        writeInt(maxTotalResultsToTrigger)
        writeInt(maxHistoryEventsToSend)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CookbookEventsConfigurationDTO> = object : Parcelable.Creator<CookbookEventsConfigurationDTO> {
            override fun createFromParcel(parcel: Parcel) = CookbookEventsConfigurationDTO(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
            )
            override fun newArray(size: Int): Array<out CookbookEventsConfigurationDTO?> = arrayOfNulls(size)
        }
    }

    class GsonDeserializer : JsonDeserializer<CookbookEventsConfigurationDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): CookbookEventsConfigurationDTO = CookbookEventsConfigurationDTO().apply {
            json?.asJsonObject?.let { rootObject ->
                val enabled = rootObject.get("enabled")
                val maxTotalResultsToTrigger = rootObject.get("maxTotalResultsToTrigger")
                val maxHistoryEventsToSend = rootObject.get("maxHistoryEventsToSend")

                // asBoolean and asInt are applied only after JsonPresenceChecker.isPresentJson accepts the
                // element.
                if (JsonPresenceChecker.isPresentJson(enabled)) { this@apply.enabled = enabled.asBoolean }
                // asInt throws for non-numeric input, and the exception is not caught here, so it
                // propagates out of deserialize.
                if (JsonPresenceChecker.isPresentJson(maxTotalResultsToTrigger)) { this@apply.maxTotalResultsToTrigger = maxTotalResultsToTrigger.asInt }
                if (JsonPresenceChecker.isPresentJson(maxHistoryEventsToSend)) { this@apply.maxHistoryEventsToSend = maxHistoryEventsToSend.asInt }
            }
        }

    }
}
