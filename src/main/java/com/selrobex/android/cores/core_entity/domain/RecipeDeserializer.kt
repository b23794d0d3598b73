/*
 * Turns one recipe JSON object into a RecipeDraft. It reads every scalar field first with the
 * shared getLong, getString, getInt, getDouble and getBoolean helpers, then builds the optional
 * portion list and the required food attributes, and finally copies everything onto the draft in
 * one block. Several values land under other names: isOwn becomes isFavorite, servingSize becomes
 * portionName, servingAmount becomes amount, servingAmountUnit becomes instructions and
 * defaultPortionId becomes portionId.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.getBoolean
import com.selrobex.android.cores.core_common_utils.utils.getDouble
import com.selrobex.android.cores.core_common_utils.utils.getInt
import com.selrobex.android.cores.core_common_utils.utils.getLong
import com.selrobex.android.cores.core_common_utils.utils.getString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a recipe summary (a RecipeDraft) from a JSON object; nested portions and food attributes
 * go to their own deserializers with the same context.
 */
class RecipeDeserializer : JsonDeserializer<RecipeDraft> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RecipeDraft {
        // asJsonObject throws IllegalStateException when the element is not a JSON object, so
        // arrays or primitives fail here.
        val jsonObject = json.asJsonObject
        val recipe = RecipeDraft()
        
        // Each key is looked up by its exact name; how an absent or null value is converted is
        // left to the helper functions.
        val id = jsonObject.get("id").getLong()
        val title = jsonObject.get("title").getString()
        val source = jsonObject.get("source").getInt()
        val status = jsonObject.get("status").getInt()
        val pathName = jsonObject.get("pathName").getString()
        val gramsPerPortion = jsonObject.get("gramsPerPortion").getDouble()
        val shortDescription = jsonObject.get("shortDescription").getString()
        val defaultPortionId = jsonObject.get("defaultPortionId").getLong()
        val dateModifiedUtc = jsonObject.get("dateModifiedUtc").getString()
        val energyPerPortion = jsonObject.get("energyPerPortion").getDouble()
        val carbohydratePerPortion = jsonObject.get("carbohydratePerPortion").getDouble()
        val proteinPerPortion = jsonObject.get("proteinPerPortion").getDouble()
        val fatPerPortion = jsonObject.get("fatPerPortion").getDouble()
        val fiberPerPortion = jsonObject.get("fiberPerPortion").getDouble()
        val cholesterolPerPortion = jsonObject.get("cholesterolPerPortion").getDouble()
        val polyunsaturatedFatPerPortion = jsonObject.get("polyunsaturatedFatPerPortion").getDouble()
        val monounsaturatedFatPerPortion = jsonObject.get("monounsaturatedFatPerPortion").getDouble()
        val potassiumPerPortion = jsonObject.get("potassiumPerPortion").getDouble()
        // The value is read from the key with the Mcg unit in its name but stored on the draft as
        // vitaminAPerPortion.
        val vitaminAMcgPerPortion = jsonObject.get("vitaminAMcgPerPortion").getDouble()
        val vitaminCPerPortion = jsonObject.get("vitaminCPerPortion").getDouble()
        val calciumPerPortion = jsonObject.get("calciumPerPortion").getDouble()
        val ironPerPortion = jsonObject.get("ironPerPortion").getDouble()
        val sodiumPerPortion = jsonObject.get("sodiumPerPortion").getDouble()
        val isOwn = jsonObject.get("isOwn").getBoolean()
        val servingSize = jsonObject.get("servingSize").getString()
        val servingAmount = jsonObject.get("servingAmount").getDouble()
        val servingAmountUnit = jsonObject.get("servingAmountUnit").getString()
        val saturatedFatPerPortion = jsonObject.get("saturatedFatPerPortion").getDouble()
        val sugarPerPortion = jsonObject.get("sugarPerPortion").getDouble()

        // The portion array is optional: when the key is absent or holds JSON null, the list stays
        // empty and the draft gets no portions instead of failing.
        val recipePortionArray = jsonObject.get("recipePortion")
        val recipePortions = mutableListOf<RecipePortion>()

        if (recipePortionArray != null && !(recipePortionArray.isJsonNull)) {
            // Each element goes straight to a new RecipePortionDeserializer with the same context,
            // not through context.deserialize, so this deserializer is used whatever adapters the
            // Gson instance has registered.
            recipePortionArray.asJsonArray
                .forEach {
                    recipePortions.add(
                        RecipePortion.RecipePortionDeserializer()
                            .deserialize(
                                it,
                                RecipePortion::class.java,
                                context
                            )
                    )

                }
        }

        // Unlike portions, foodAttributes is mandatory: a missing key makes !! throw
        // NullPointerException and aborts the whole recipe, while a JSON null value is still
        // passed on to the attributes deserializer.
        val foodAttributes = RecipeFoodAttributes.RecipeFoodAttributesDeserializer()
            .deserialize(jsonObject.get("foodAttributes")!!, RecipeFoodAttributes::class.java, context)


        recipe.id = id
        recipe.title = title
        recipe.shortDescription = shortDescription
        recipe.pathName = pathName
        recipe.energyPerPortion = energyPerPortion
        recipe.fatPerPortion = fatPerPortion
        recipe.proteinPerPortion = proteinPerPortion
        recipe.carbohydratePerPortion = carbohydratePerPortion
        recipe.gramsPerPortion = gramsPerPortion
        // The date is kept as the raw string; no parsing or time-zone handling happens here.
        recipe.dateModifiedUtc = dateModifiedUtc
        recipe.sodiumPerPortion = sodiumPerPortion
        // Source and status arrive as their ids and are mapped to enums here, so an unmapped number
        // depends on what fromId does.
        recipe.source = AbstractRecipe.RecipeSource.fromId(source)
        recipe.status = AbstractRecipe.RecipeStatus.fromId(status)
        recipe.portionId = defaultPortionId
        recipe.isFavorite = isOwn
        recipe.portionName = servingSize
        recipe.amount = servingAmount
        recipe.instructions = servingAmountUnit
        recipe.saturatedFatPerPortion = saturatedFatPerPortion
        recipe.sugarPerPortion = sugarPerPortion
        // Copied into a new ArrayList, so the draft holds its own list rather than the local one.
        recipe.portions = ArrayList(recipePortions)
        recipe.nutrition = foodAttributes
        recipe.fiberPerPortion = fiberPerPortion
        recipe.cholesterolPerPortion = cholesterolPerPortion
        recipe.polyunsaturatedFatPerPortion = polyunsaturatedFatPerPortion
        recipe.monounsaturatedFatPerPortion = monounsaturatedFatPerPortion
        recipe.potassiumPerPortion = potassiumPerPortion
        recipe.vitaminAPerPortion = vitaminAMcgPerPortion
        recipe.vitaminCPerPortion = vitaminCPerPortion
        recipe.calciumPerPortion = calciumPerPortion
        recipe.ironPerPortion = ironPerPortion

        return recipe
    }

    companion object
}
