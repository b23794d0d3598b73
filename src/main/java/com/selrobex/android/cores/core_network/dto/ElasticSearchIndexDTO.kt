/*
 * Carries a single index name through Android Parcels and writes it to JSON as {"index": ...}. The
 * parcel write and read handle that one string in the same order.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class ElasticSearchIndexDTO(
    val index: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.run {
            writeString(index)
        }
    }

    companion object CREATOR: Parcelable.Creator<ElasticSearchIndexDTO> {
        override fun createFromParcel(parcel: Parcel): ElasticSearchIndexDTO {
            // The !! throws NullPointerException if the parcel holds null, but writeToParcel
            // always writes the non-null index, so a round trip succeeds.
            return ElasticSearchIndexDTO(
                index = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ElasticSearchIndexDTO?> {
            return arrayOfNulls(size)
        }
    }

    class ElasticSearchIndexDTOSerializer: JsonSerializer<ElasticSearchIndexDTO?> {
        @Throws(JsonParseException::class)
        override fun serialize(
            src: ElasticSearchIndexDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null src gives {}; otherwise the object has only the "index" key.
            return JsonObject().apply {
                src?.apply {
                    addProperty("index", index)
                }
            }
        }
    }
}
