/*
 * Holds one search history entry: its position, the search expression and the result count kept as
 * text. The entry travels through Android parcels and is turned into JSON by the nested Gson
 * serializer, which takes its key names from its own companion. Parcel fields are read in the
 * order writeToParcel writes them.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * index defaults to 0 when omitted and, as a var, can be changed after construction.
 */
data class SearchHistoryItemDTO(
    var index: Int = 0,
    val searchExpression: String,
    val totalResults: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(searchExpression)
        dest.writeString(totalResults)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchHistoryItemDTO> {
        override fun createFromParcel(parcel: Parcel): SearchHistoryItemDTO {
            return SearchHistoryItemDTO(parcel)
        }

        override fun newArray(size: Int): Array<SearchHistoryItemDTO?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Computed once at construction from the constructor values, so "pasta" with "12" gives "pasta
     * (12)". Because it is declared in the body, it is left out of equals, hashCode, copy's
     * parameters and the JSON output.
     */
    val displayText: String = "$searchExpression ($totalResults)"

    class SearchHistoryItemDTOSerializer : JsonSerializer<SearchHistoryItemDTO> {
        override fun serialize(
            src: SearchHistoryItemDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement = JsonObject().apply {
            // A null source gives {}. Otherwise all three keys are written, with index as a JSON
            // number and the other two as strings.
            src?.let {
                addProperty(INDEX, it.index)
                addProperty(SEARCH_EXPRESSION, it.searchExpression)
                addProperty(TOTAL_RESULTS, it.totalResults)
            }
        }

        companion object {
            const val INDEX = "index"
            const val SEARCH_EXPRESSION = "searchExpression"
            const val TOTAL_RESULTS = "totalResults"
        }
    }
}
