/*
 * Converts a market- and language-scoped collection of food groups and food ids to and from Gson
 * JSON trees, using one hand-written serializer/deserializer pair per level: the whole collection,
 * each group and each sub-group. Serializing runs top down, with each level creating the next
 * level's serializer directly and adding its output to a JsonArray. Deserializing also runs top
 * down, but each level builds a fresh Gson with only the child deserializer registered and feeds
 * the array entries through it. Inside a try block, a deserializer keeps every field it read
 * before the first exception and leaves the rest at their defaults, while a non-object input still
 * throws.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Defaults are empty strings and empty lists, so keys missing from parsed JSON show up as "" or []
 * rather than null.
 */
class FoodGroupsDTO {
    var marketCode: String = ""
    var languageCode: String = ""
    var foodGroups: MutableList<FoodGroup> = mutableListOf<FoodGroup>()
    var foodIds: MutableList<Long> = mutableListOf<Long>()

    /**
     * Private, so outside code appends through the companion's addFoodGroup and addFoodId. The
     * lists themselves are public vars and can still be replaced or edited directly.
     */
    private fun appendFoodGroup(foodGroup: FoodGroup) {
        foodGroups.add(foodGroup)
    }

    private fun appendFoodId(foodId: Long) {
        foodIds.add(foodId)
    }

    companion object {
        /**
         * Neither helper checks for duplicates, so adding the same group or id twice stores it
         * twice. The deserializer calls them for every parsed entry.
         */
        fun addFoodGroup(foodGroupsDTO: FoodGroupsDTO, newFoodGroup: FoodGroup) {
            foodGroupsDTO.appendFoodGroup(newFoodGroup)
        }

        fun addFoodId(foodGroupsDTO: FoodGroupsDTO, newFoodId: Long) {
            foodGroupsDTO.appendFoodId(newFoodId)
        }
    }

    /**
     * A null sub-group yields an empty JsonObject, not JSON null. Keys go in the order id, code,
     * order, translationKey, translationValues, which are the keys FoodSubGroupDTODeserializer
     * reads back.
     */
    class FoodSubGroupDTOSerializer : JsonSerializer<FoodSubGroup> {
        override fun serialize(
            foodGroupsDTO: FoodSubGroup?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {

            val result = JsonObject()

            if (foodGroupsDTO != null) {

                result.addProperty("id", foodGroupsDTO.id)
                result.addProperty("code", foodGroupsDTO.code)
                result.addProperty("order", foodGroupsDTO.order)
                result.addProperty("translationKey", foodGroupsDTO.translationKey)

                val translatedValues = JsonArray()
                for (item in foodGroupsDTO.translationValues) {
                    // A new TranslationValuesDTOSerializer is created for each item and called
                    // directly, so this works even when the driving Gson has no adapter registered
                    // for TranslationValuesDTO.
                    val innerResult = TranslationValuesDTOSerializer().serialize(
                        item,
                        TranslationValuesDTO::class.java,
                        context
                    )
                    translatedValues.add(innerResult)
                }
                result.add("translationValues", translatedValues)
            }

            return result
        }
    }

    class FoodSubGroupDTODeserializer : JsonDeserializer<FoodSubGroup> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): FoodSubGroup {

            // Starts from a default FoodSubGroup, so any key that is missing, JSON null or never
            // reached keeps the class default.
            val result = FoodSubGroup()

            // This is outside the try block, so a non-object element (an array, a primitive or
            // JsonNull) makes asJsonObject throw to the caller instead of producing a default
            // result.
            val jsonObject = json.asJsonObject

            try {

                val idElement = jsonObject.get("id")
                val codeElement = jsonObject.get("code")
                val orderElement = jsonObject.get("order")
                val translationKeyElement = jsonObject.get("translationKey")

                // Scalars are read in the order id, code, order, translationKey, and a wrong type
                // stops the rest. For example, "order": "x" throws NumberFormatException from
                // asInt, so id and code are kept but translationKey and translationValues are
                // never read.
                if (idElement != null && !idElement.isJsonNull) {
                    result.id = idElement.asLong
                }

                if (codeElement != null && !codeElement.isJsonNull) {
                    result.code = codeElement.asString
                }

                if (orderElement != null && !orderElement.isJsonNull) {
                    result.order = orderElement.asInt
                }

                if (translationKeyElement != null && !translationKeyElement.isJsonNull) {
                    result.translationKey = translationKeyElement.asString
                }

                // getAsJsonArray returns null when the key is absent, but it casts whatever value
                // is stored. So "translationValues": null or a non-array value throws
                // ClassCastException and ends up in the catch.
                val translationValuesArray = jsonObject.getAsJsonArray("translationValues")
                if (translationValuesArray != null) {
                    val count = translationValuesArray.size()
                    if (count > 0) {
                        // A private Gson is built on each call, only for a non-empty array, with
                        // just TranslationValuesDTODeserializer registered. The incoming context
                        // is not used, so adapters on the caller's Gson do not apply to these
                        // entries.
                        val gsonBuilder = GsonBuilder()

                        val gson = gsonBuilder
                            .registerTypeAdapter(
                                TranslationValuesDTO::class.java,
                                TranslationValuesDTODeserializer()
                            )
                            .create()

                        for (i in 0..<count) {
                            val newFoodGroup = gson.fromJson(
                                translationValuesArray[i], TranslationValuesDTO::class.java
                            )

                            // The registered adapter returns null for a JSON null entry, which is
                            // skipped, so the list can end up shorter than the array. An entry
                            // that fails to parse throws and ends the loop, and entries added
                            // before it are kept.
                            if (newFoodGroup != null) {
                                result.translationValues.add(newFoodGroup)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                // keep whatever was parsed before the error
            }

            return result
        }
    }

    /**
     * Has the same shape as the sub-group serializer, with displayFoodGroup and imageUrl added and
     * the subFoodGroups array written before translationKey. Each sub-group goes through
     * FoodSubGroupDTOSerializer, so a group nests arrays two levels deep.
     */
    class FoodGroupDTOSerializer : JsonSerializer<FoodGroup> {
        override fun serialize(
            foodGroupsDTO: FoodGroup?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {

            val result = JsonObject()

            if (foodGroupsDTO != null) {

                result.addProperty("id", foodGroupsDTO.id)
                result.addProperty("code", foodGroupsDTO.code)
                result.addProperty("order", foodGroupsDTO.order)
                result.addProperty("displayFoodGroup", foodGroupsDTO.displayFoodGroup)
                result.addProperty("imageUrl", foodGroupsDTO.imageUrl)

                val foodSubGroups = JsonArray()
                for (item in foodGroupsDTO.subFoodGroups) {
                    val innerResult = FoodSubGroupDTOSerializer().serialize(
                        item,
                        FoodSubGroup::class.java,
                        context
                    )
                    foodSubGroups.add(innerResult)
                }
                result.add("subFoodGroups", foodSubGroups)

                result.addProperty("translationKey", foodGroupsDTO.translationKey)

                val translatedValues = JsonArray()
                for (item in foodGroupsDTO.translationValues) {
                    val innerResult = TranslationValuesDTOSerializer().serialize(
                        item,
                        TranslationValuesDTO::class.java,
                        context
                    )
                    translatedValues.add(innerResult)
                }
                result.add("translationValues", translatedValues)
            }

            return result
        }
    }

    class FoodGroupDTODeserializer : JsonDeserializer<FoodGroup> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): FoodGroup {

            val result = FoodGroup()

            // As in the sub-group deserializer, a non-object input throws here, before the try
            // block.
            val jsonObject = json.asJsonObject

            try {

                val idElement = jsonObject.get("id")
                val codeElement = jsonObject.get("code")
                val orderElement = jsonObject.get("order")
                val displayFoodGroupElement = jsonObject.get("displayFoodGroup")
                val imageUrlElement = jsonObject.get("imageUrl")
                val translationKeyElement = jsonObject.get("translationKey")

                if (idElement != null && !idElement.isJsonNull) {
                    result.id = idElement.asLong
                }

                if (codeElement != null && !codeElement.isJsonNull) {
                    result.code = codeElement.asString
                }

                if (orderElement != null && !orderElement.isJsonNull) {
                    result.order = orderElement.asInt
                }

                // These three fields go through hasValue, while id, code and order use an
                // explicit null check.
                if (GeneralUtilsHolder.generalUtils.hasValue(displayFoodGroupElement)) {
                    result.displayFoodGroup = displayFoodGroupElement.asBoolean
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(imageUrlElement)) {
                    result.imageUrl = imageUrlElement.asString
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(translationKeyElement)) {
                    result.translationKey = translationKeyElement.asString
                }

                // Sub-groups are parsed before translationValues. So a null or non-array
                // subFoodGroups value, or a non-object entry in it, throws and leaves
                // translationValues empty even when that array is well formed.
                val subFoodGroupsArray = jsonObject.getAsJsonArray("subFoodGroups")
                if (subFoodGroupsArray != null) {
                    val count = subFoodGroupsArray.size()
                    if (count > 0) {
                        val gsonBuilder = GsonBuilder()

                        // Each entry goes through FoodSubGroupDTODeserializer, which absorbs its
                        // own field errors. Only a non-object, non-null entry throws back into
                        // this loop.
                        val gson = gsonBuilder
                            .registerTypeAdapter(
                                FoodSubGroup::class.java,
                                FoodSubGroupDTODeserializer()
                            )
                            .create()

                        for (i in 0..<count) {
                            val newFoodSubGroup = gson.fromJson(
                                subFoodGroupsArray[i], FoodSubGroup::class.java
                            )

                            if (newFoodSubGroup != null) {
                                result.addSubFoodGroup(newFoodSubGroup)
                            }
                        }
                    }
                }

                val translationValuesArray = jsonObject.getAsJsonArray("translationValues")
                if (translationValuesArray != null) {
                    val count = translationValuesArray.size()
                    if (count > 0) {
                        val gsonBuilder = GsonBuilder()

                        val gson = gsonBuilder
                            .registerTypeAdapter(
                                TranslationValuesDTO::class.java,
                                TranslationValuesDTODeserializer()
                            )
                            .create()

                        for (i in 0..<count) {
                            val newFoodGroup = gson.fromJson(
                                translationValuesArray[i], TranslationValuesDTO::class.java
                            )

                            if (newFoodGroup != null) {
                                result.translationValues.add(newFoodGroup)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                // keep whatever was parsed before the error
            }

            return result
        }
    }

    /**
     * Writes marketCode and languageCode, then foodGroups built with FoodGroupDTOSerializer, then
     * foodIds as plain JSON numbers. A null DTO yields an empty object. These are the same keys
     * FoodGroupsDTODeserializer reads.
     */
    class FoodGroupsDTOSerializer : JsonSerializer<FoodGroupsDTO> {
        override fun serialize(
            foodGroupsDTO: FoodGroupsDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {

            val result = JsonObject()

            if (foodGroupsDTO != null) {
                result.addProperty("marketCode", foodGroupsDTO.marketCode)
                result.addProperty("languageCode", foodGroupsDTO.languageCode)

                val foodGroupsResult = JsonArray()
                for (foodGroup in foodGroupsDTO.foodGroups) {
                    val innerResult = FoodGroupDTOSerializer().serialize(
                        foodGroup,
                        FoodGroup::class.java,
                        context
                    )

                    foodGroupsResult.add(innerResult)
                }

                result.add("foodGroups", foodGroupsResult)
                
                val foodIdsResult = JsonArray()

                for (foodId in foodGroupsDTO.foodIds) {
                    foodIdsResult.add(foodId)
                }

                result.add("foodIds", foodIdsResult)
            }

            return result
        }
    }

    class FoodGroupsDTODeserializer : JsonDeserializer<FoodGroupsDTO> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): FoodGroupsDTO {

            val result = FoodGroupsDTO()

            val jsonObject = json.asJsonObject

            try {

                val marketCodeElement = jsonObject.get("marketCode")
                val languageCodeElement = jsonObject.get("languageCode")

                if (marketCodeElement != null && !marketCodeElement.isJsonNull) {
                    result.marketCode = marketCodeElement.asString
                }
                if (languageCodeElement != null && !languageCodeElement.isJsonNull) {
                    result.languageCode = languageCodeElement.asString
                }

                // foodIds is parsed afterwards inside the same try, so any failure in foodGroups
                // (a non-array value or a non-object entry) skips foodIds entirely.
                val foodGroupsArray = jsonObject.getAsJsonArray("foodGroups")
                if (foodGroupsArray != null) {
                    val count = foodGroupsArray.size()
                    if (count > 0) {
                        val gsonBuilder = GsonBuilder()

                        // FoodGroupDTODeserializer in turn builds its own Gson for each non-empty
                        // sub-group or translation array. Parsing a full response therefore
                        // creates one Gson per non-empty array at every level.
                        val gson = gsonBuilder
                            .registerTypeAdapter(FoodGroup::class.java, FoodGroupDTODeserializer())
                            .create()

                        for (i in 0..<count) {
                            val newFoodGroup = gson.fromJson(
                                foodGroupsArray[i], FoodGroup::class.java
                            )

                            if (newFoodGroup != null) {
                                addFoodGroup(result, newFoodGroup)
                            }
                        }
                    }
                }

                val foodIdsArray = jsonObject.getAsJsonArray("foodIds")
                if (GeneralUtilsHolder.generalUtils.hasValue(foodIdsArray)) {
                    val foodIds = foodIdsArray.iterator()

                    while (foodIds.hasNext()) {
                        val foodId = foodIds.next()
                        // Each entry is read with asLong. An entry such as "abc" or an object
                        // throws, and ids added before it are kept.
                        addFoodId(result, foodId.asLong)

                    }
                }

            } catch (e: Exception) {
                // keep whatever was parsed before the error
            }

            return result
        }
    }
}
