/*
 * Holds a timestamp and a list of food groups, with Gson adapters for both directions. The
 * deserializer first reads the "foodGroups" array, parsing each element with a Gson that has
 * FoodGroupsDTODeserializer registered, and then reads "timeStamp". Any exception during that work
 * is swallowed, so the result keeps whatever was read before the failure. The serializer writes
 * the timestamp and then each group through FoodGroupsDTOSerializer, under the same keys the
 * deserializer reads.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FoodGroupsCollectionDTO {
    var timeStamp: Long = 0
    var foodGroups  = mutableListOf<FoodGroupsDTO>()

    /**
     * Private, and called only by the deserializer while it collects groups.
     */
    private fun appendFoodGroup(newItem: FoodGroupsDTO) {
        this.foodGroups.add(newItem)
    }

    class FoodGroupsCollectionDTODeserializer: JsonDeserializer<FoodGroupsCollectionDTO> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): FoodGroupsCollectionDTO {
            return FoodGroupsCollectionDTO().apply {
                with (json.asJsonObject) {
                    try {
                        // getAsJsonArray returns null when the key is absent, and a non-array
                        // value throws a cast exception that the catch below absorbs; takeIf skips
                        // an empty array, so foodGroups stays empty.
                        this.getAsJsonArray("foodGroups")
                            ?.takeIf { it.size() > 0 }
                            ?.run {
                                asSequence().forEach {
                                    // A new Gson is built for every element; the cast to a
                                    // nullable type plus the let below drops elements that parse
                                    // to null instead of adding them.
                                    val currentFoodGroupsDTO = GsonBuilder()
                                        .registerTypeAdapter(
                                            FoodGroupsDTO::class.java,
                                            FoodGroupsDTO.FoodGroupsDTODeserializer()
                                        )
                                        .create()
                                        .fromJson(it, FoodGroupsDTO::class.java) as FoodGroupsDTO?
                                    currentFoodGroupsDTO?.let { foodGroupsDTO ->
                                        appendFoodGroup(foodGroupsDTO)
                                    }
                                }
                            }
                        // The timestamp is read after the groups, so if any group throws, control
                        // jumps to the catch and timeStamp stays 0 even when the key is present.
                        this["timeStamp"]
                            .takeIf {
                                GeneralUtilsHolder.generalUtils.hasValue(it)
                            }
                            ?.let {
                                timeStamp = it.asLong
                            }
                    } catch (e: Exception) {
                        // malformed input keeps whatever was read so far
                    }
                }
            }
        }
    }

    /**
     * A null src gives {}; otherwise timeStamp is written first, then the groups in list order,
     * using the keys the deserializer expects.
     */
    class FoodGroupsCollectionDTOSerializer: JsonSerializer<FoodGroupsCollectionDTO?> {
        override fun serialize(
            src: FoodGroupsCollectionDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonObject().apply {
                src?.apply {
                    addProperty("timeStamp", timeStamp)
                    add("foodGroups", JsonArray().apply {
                        foodGroups.forEach {
                            add(
                                FoodGroupsDTO.FoodGroupsDTOSerializer().serialize(
                                    it,
                                    FoodGroupsDTO::class.java,
                                    context
                                )
                            )
                        }
                    })
                }
            }
        }
    }
}
