/*
 * MarketLocale holds a locale string and a result count that Gson can build from JSON and Android
 * can pass between components as a Parcelable. The deserializer starts from the defaults and
 * overwrites a field only when JsonPresenceChecker reports it present. Parceling writes the string
 * before the int, and the creator must read them in that same order.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MarketLocale : Parcelable {
    var marketLocale: String = ""
    var totalResults: Int = 0

    constructor(marketLocale: String = "", totalResults: Int = 0) {
        this.marketLocale = marketLocale
        this.totalResults = totalResults
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(marketLocale)
        dest.writeInt(totalResults)
    }

    class MarketLocaleDeserializer : JsonDeserializer<MarketLocale?>{
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): MarketLocale {
            val dto = MarketLocale()
            // A null element returns the all-default object, not null; a non-object element makes
            // asJsonObject throw.
            json?.let {
                val marketLocale = json.asJsonObject.get("marketLocale")
                if (JsonPresenceChecker.isPresentJson(marketLocale)){
                    dto.marketLocale = marketLocale.asString
                }

                val totalResults = json.asJsonObject.get("totalResults")
                if (JsonPresenceChecker.isPresentJson(totalResults)){
                    dto.totalResults = totalResults.asInt
                }
            }
            return dto
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<MarketLocale> = MarketLocaleCreator()
    }

    class MarketLocaleCreator : Parcelable.Creator<MarketLocale> {
        /**
         * The `!!` throws if the parcel yields a null string.
         */
        override fun createFromParcel(parcel: Parcel) = MarketLocale(parcel.readString()!!, parcel.readInt())

        override fun newArray(size: Int): Array<MarketLocale?> = arrayOfNulls(size)
    }

}
