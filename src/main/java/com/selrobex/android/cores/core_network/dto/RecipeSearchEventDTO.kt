/*
 * Pairs a search index payload with a RecipeEventDTO so both travel together, either parcelled or
 * as JSON. The parcel holds the two parts back to back with the elastic data first, and CREATOR
 * reads them in the same order, so swapping either side breaks reading.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RecipeSearchEventDTO(
    val elasticSearchDTO: ElasticSearchIndexDTO,
    val event: RecipeEventDTO
) : Parcelable {

    /**
     * Neither part writes a length or marker, so each part's reader must consume exactly what its
     * writer wrote.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        elasticSearchDTO.writeToParcel(parcel, flags)
        event.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class RecipeSearchEventDTOSerializer: JsonSerializer<RecipeSearchEventDTO> {
        override fun serialize(
            src: RecipeSearchEventDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            // A null src gives an empty object; otherwise the parts nest under "elasticSearch" and
            // "event", each built by calling that class's serializer directly with the same
            // context.
            src?.let {
                jsonObject.add(
                    "elasticSearch",
                    ElasticSearchIndexDTO.ElasticSearchIndexDTOSerializer().serialize(it.elasticSearchDTO, ElasticSearchIndexDTO::class.java, context))
                jsonObject.add(
                    "event",
                    RecipeEventDTO.RecipeEventDTOSerializer().serialize(it.event, RecipeEventDTO::class.java, context))
            }
            return jsonObject
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeSearchEventDTO> {
            override fun createFromParcel(parcel: Parcel): RecipeSearchEventDTO {
                return RecipeSearchEventDTO(
                    ElasticSearchIndexDTO.CREATOR.createFromParcel(parcel),
                    RecipeEventDTO.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RecipeSearchEventDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
