/*
 * Holds one recipe entry's identifiers, portion, meal number and per-entry nutrient amounts,
 * together with a Gson deserializer that builds one from a JSON object. The deserializer first
 * looks up every key named in its companion object. It then copies each present, non-null value
 * into a fresh RecipeEntry in field declaration order and leaves the defaults in place for the
 * rest. A conversion failure stops the copying part way, and the partly filled entry is still
 * returned.
 */
package com.selrobex.android.cores.core_network.dto

import java.lang.reflect.Type
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

/**
 * Numeric fields start at zero and text fields start at null, so a zero sent by the server cannot
 * be told apart from a key that was missing or JSON null.
 */
class RecipeEntry {
    var id: Long = 0
    var recipeId: Long = 0
    var recipeSource: String? = null
    var name: String? = null
    var recipePortionId: Long = 0
    var portionAmount: Double = 0.0
    var servingDescription: String? = null
    var energyPerEntry: Double = 0.0
    var carbohydratePerEntry: Double = 0.0
    var proteinPerEntry: Double = 0.0
    var fatPerEntry: Double = 0.0
    /**
     * Read with asInt, so it must hold a JSON number or a numeric string; text such as "lunch"
     * makes the conversion throw, and no field after it is assigned.
     */
    var meal: Int = 0

    var saturatedFatPerEntry: Double = 0.0
    var polyunsaturatedFatPerEntry: Double = 0.0
    var monounsaturatedFatPerEntry: Double = 0.0
    var cholesterolPerEntry: Double = 0.0
    var sodiumPerEntry: Double = 0.0
    var potassiumPerEntry: Double = 0.0
    var fiberPerEntry: Double = 0.0
    var sugarPerEntry: Double = 0.0
    var vitaminAPerEntry: Double = 0.0
    var vitaminCPerEntry: Double = 0.0
    var calciumPerEntry: Double = 0.0
    var ironPerEntry: Double = 0.0

    /**
     * Read from its own key like the other fields, not computed here from carbohydrate and fiber;
     * it is assigned last, so any earlier conversion failure leaves it at 0.0.
     */
    var netCarbsPerEntry: Double = 0.0

    /**
     * Nested rather than inner, so it can be created without a RecipeEntry instance; Gson calls it
     * only where it is registered as the adapter for RecipeEntry, and there it takes the place of
     * reflective field-by-field reading.
     */
    class RecipeEntryDeserializer : JsonDeserializer<RecipeEntry> {
        override fun deserialize(json: JsonElement, typeOfT: Type,
                                 context: JsonDeserializationContext): RecipeEntry {
            // Each call gets a new instance, so any key that is absent, null or never reached
            // keeps the default shown in the field declarations.
            val result = RecipeEntry()
            // This line sits outside the try, so if the element is an array or a primitive, Gson's
            // asJsonObject throws IllegalStateException to the caller instead of returning an
            // empty entry.
            val jsonObject = json.asJsonObject

            // All lookups come first; get returns null for a missing key and does not throw, so
            // failures can arise only in the conversions below.
            try {
                val idElement = jsonObject.get(ID_KEY)
                val recipeIdElement = jsonObject.get(RECIPE_ID_KEY)
                val recipeSourceElement = jsonObject.get(RECIPE_SOURCE_KEY)
                val nameElement = jsonObject.get(NAME_KEY)
                val recipePortionIdElement = jsonObject.get(RECIPE_PORTION_ID_KEY)
                val portionAmountElement = jsonObject.get(PORTION_AMOUNT_KEY)
                val servingDescriptionElement = jsonObject.get(SERVING_DESCRIPTION_KEY)
                val energyPerEntryElement = jsonObject.get(ENERGY_PER_ENTRY_KEY)
                val carbohydratePerEntryElement = jsonObject.get(CARBOHYDRATE_PER_ENTRY_KEY)
                val proteinPerEntryElement = jsonObject.get(PROTEIN_PER_ENTRY_KEY)
                val fatPerEntryElement = jsonObject.get(FAT_PER_ENTRY_KEY)
                val mealElement = jsonObject.get(MEAL_KEY)
                val saturatedFatPerEntryElement = jsonObject.get(SATURATED_FAT_PER_ENTRY_KEY)
                val polyunsaturatedFatPerEntryElement = jsonObject.get(POLYUNSATURATED_FAT_PER_ENTRY_KEY)
                val monounsaturatedFatPerEntryElement = jsonObject.get(MONOUNSATURATED_FAT_PER_ENTRY_KEY)
                val cholesterolPerEntryElement = jsonObject.get(CHOLESTEROL_PER_ENTRY_KEY)
                val sodiumPerEntryElement = jsonObject.get(SODIUM_PER_ENTRY_KEY)
                val potassiumPerEntryElement = jsonObject.get(POTASSIUM_PER_ENTRY_KEY)
                val fiberPerEntryElement = jsonObject.get(FIBER_PER_ENTRY_KEY)
                val sugarPerEntryElement = jsonObject.get(SUGAR_PER_ENTRY_KEY)
                val vitaminAPerEntryElement = jsonObject.get(VITAMIN_A_PER_ENTRY_KEY)
                val vitaminCPerEntryElement = jsonObject.get(VITAMIN_C_PER_ENTRY_KEY)
                val calciumPerEntryElement = jsonObject.get(CALCIUM_PER_ENTRY_KEY)
                val ironPerEntryElement = jsonObject.get(IRON_PER_ENTRY_KEY)
                val netCarbsPerEntryElement = jsonObject.get(NET_CARBS_PER_ENTRY_KEY)

                // Each field is set only when its key is present and not JSON null; a missing key
                // gives a Kotlin null while an explicit null gives JsonNull, so both are checked.
                // For {"id": 5, "fatPerEntry": 3, "meal": "lunch"}, id becomes 5 and fat becomes
                // 3.0, then meal throws, and every field after meal stays at its default.
                if (idElement != null && !idElement.isJsonNull)
                    result.id = idElement.asLong
                if (recipeIdElement != null && !recipeIdElement.isJsonNull)
                    result.recipeId = recipeIdElement.asLong
                // asString also accepts a JSON number, so a name sent as 42 becomes the text "42";
                // a JSON object here throws and stops the remaining fields.
                if (recipeSourceElement != null && !recipeSourceElement.isJsonNull)
                    result.recipeSource = recipeSourceElement.asString
                if (nameElement != null && !nameElement.isJsonNull)
                    result.name = nameElement.asString
                if (recipePortionIdElement != null && !recipePortionIdElement.isJsonNull)
                    result.recipePortionId = recipePortionIdElement.asLong
                // asDouble accepts both numbers and numeric strings, so 1.5 and "1.5" both give
                // 1.5.
                if (portionAmountElement != null && !portionAmountElement.isJsonNull)
                    result.portionAmount = portionAmountElement.asDouble
                if (servingDescriptionElement != null && !servingDescriptionElement.isJsonNull)
                    result.servingDescription = servingDescriptionElement.asString
                if (energyPerEntryElement != null && !energyPerEntryElement.isJsonNull)
                    result.energyPerEntry = energyPerEntryElement.asDouble
                if (carbohydratePerEntryElement != null && !carbohydratePerEntryElement.isJsonNull)
                    result.carbohydratePerEntry = carbohydratePerEntryElement.asDouble
                if (proteinPerEntryElement != null && !proteinPerEntryElement.isJsonNull)
                    result.proteinPerEntry = proteinPerEntryElement.asDouble
                if (fatPerEntryElement != null && !fatPerEntryElement.isJsonNull)
                    result.fatPerEntry = fatPerEntryElement.asDouble
                if (mealElement != null && !mealElement.isJsonNull)
                    result.meal = mealElement.asInt
                if (saturatedFatPerEntryElement != null && !saturatedFatPerEntryElement.isJsonNull)
                    result.saturatedFatPerEntry = saturatedFatPerEntryElement.asDouble
                if (polyunsaturatedFatPerEntryElement != null && !polyunsaturatedFatPerEntryElement.isJsonNull)
                    result.polyunsaturatedFatPerEntry = polyunsaturatedFatPerEntryElement.asDouble
                if (monounsaturatedFatPerEntryElement != null && !monounsaturatedFatPerEntryElement.isJsonNull)
                    result.monounsaturatedFatPerEntry = monounsaturatedFatPerEntryElement.asDouble
                if (cholesterolPerEntryElement != null && !cholesterolPerEntryElement.isJsonNull)
                    result.cholesterolPerEntry = cholesterolPerEntryElement.asDouble
                if (sodiumPerEntryElement != null && !sodiumPerEntryElement.isJsonNull)
                    result.sodiumPerEntry = sodiumPerEntryElement.asDouble
                if (potassiumPerEntryElement != null && !potassiumPerEntryElement.isJsonNull)
                    result.potassiumPerEntry = potassiumPerEntryElement.asDouble
                if (fiberPerEntryElement != null && !fiberPerEntryElement.isJsonNull)
                    result.fiberPerEntry = fiberPerEntryElement.asDouble
                if (sugarPerEntryElement != null && !sugarPerEntryElement.isJsonNull)
                    result.sugarPerEntry = sugarPerEntryElement.asDouble
                if (vitaminAPerEntryElement != null && !vitaminAPerEntryElement.isJsonNull)
                    result.vitaminAPerEntry = vitaminAPerEntryElement.asDouble
                if (vitaminCPerEntryElement != null && !vitaminCPerEntryElement.isJsonNull)
                    result.vitaminCPerEntry = vitaminCPerEntryElement.asDouble
                if (calciumPerEntryElement != null && !calciumPerEntryElement.isJsonNull)
                    result.calciumPerEntry = calciumPerEntryElement.asDouble
                if (ironPerEntryElement != null && !ironPerEntryElement.isJsonNull)
                    result.ironPerEntry = ironPerEntryElement.asDouble
                if (netCarbsPerEntryElement != null && !netCarbsPerEntryElement.isJsonNull)
                    result.netCarbsPerEntry = netCarbsPerEntryElement.asDouble
            } catch (ex : Exception) {
            }
            // Reached both on success and after a conversion failure caught above, so whenever the
            // element was an object the caller gets a non-null entry whose untouched fields keep
            // their defaults.
            return result
        }

        /**
         * These are the JSON key names, private to the deserializer; they match the Kotlin
         * property names, but renaming a property changes what is read only if the matching
         * constant is changed too.
         */
        companion object {
            private val ID_KEY = "id"
            private val RECIPE_ID_KEY = "recipeId"
            private val RECIPE_SOURCE_KEY = "recipeSource"
            private val NAME_KEY = "name"
            private val RECIPE_PORTION_ID_KEY = "recipePortionId"
            private val PORTION_AMOUNT_KEY = "portionAmount"
            private val SERVING_DESCRIPTION_KEY = "servingDescription"
            private val ENERGY_PER_ENTRY_KEY = "energyPerEntry"
            private val CARBOHYDRATE_PER_ENTRY_KEY = "carbohydratePerEntry"
            private val PROTEIN_PER_ENTRY_KEY = "proteinPerEntry"
            private val FAT_PER_ENTRY_KEY = "fatPerEntry"
            private val MEAL_KEY = "meal"

            private val SATURATED_FAT_PER_ENTRY_KEY = "saturatedFatPerEntry"
            private val POLYUNSATURATED_FAT_PER_ENTRY_KEY = "polyunsaturatedFatPerEntry"
            private val MONOUNSATURATED_FAT_PER_ENTRY_KEY = "monounsaturatedFatPerEntry"
            private val CHOLESTEROL_PER_ENTRY_KEY = "cholesterolPerEntry"
            private val SODIUM_PER_ENTRY_KEY = "sodiumPerEntry"
            private val POTASSIUM_PER_ENTRY_KEY = "potassiumPerEntry"
            private val FIBER_PER_ENTRY_KEY = "fiberPerEntry"
            private val SUGAR_PER_ENTRY_KEY = "sugarPerEntry"
            private val VITAMIN_A_PER_ENTRY_KEY = "vitaminAPerEntry"
            private val VITAMIN_C_PER_ENTRY_KEY = "vitaminCPerEntry"
            private val CALCIUM_PER_ENTRY_KEY = "calciumPerEntry"
            private val IRON_PER_ENTRY_KEY = "ironPerEntry"

            private val NET_CARBS_PER_ENTRY_KEY = "netCarbsPerEntry"
        }
    }
}
