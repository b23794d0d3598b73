/*
 * Holds the recipe total for a market locale. The nested Gson deserializer reads it from JSON, and
 * it moves between Android components as a Parcelable written as marketLocale, then totalResults.
 * Fields missing from the JSON or rejected by JsonPresenceChecker keep their defaults, an empty
 * locale and zero.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DTOCookBookRecipeCount(
    var marketLocale: String = "",
    var totalResults: Int = 0
) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(marketLocale)
        writeInt(totalResults)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOCookBookRecipeCount> = object :Parcelable.Creator<DTOCookBookRecipeCount> {
            // A null locale string from the parcel becomes empty, so marketLocale stays non-null.
            override fun createFromParcel(parcel: Parcel) = DTOCookBookRecipeCount(
                parcel.readString() ?: "",
                parcel.readInt()
            )
            override fun newArray(size: Int): Array<out DTOCookBookRecipeCount?>  = arrayOfNulls(size)
        }
    }

    class GsonDeserializer : JsonDeserializer<DTOCookBookRecipeCount> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DTOCookBookRecipeCount = DTOCookBookRecipeCount().apply {
            // Only a null reference skips parsing, because asJsonObject still throws when the
            // element is not a JSON object.
            if (json != null) {
                val rootObject = json.asJsonObject

                // marketLocale and totalResults resolve through apply's receiver to the fields of
                // the instance being built.
                rootObject.get("marketLocale").let { if (JsonPresenceChecker.isPresentJson(it)) marketLocale = it.asString }
                rootObject.get("totalResults").let { if (JsonPresenceChecker.isPresentJson(it)) totalResults = it.asInt }
            }
        }

    }
}
