package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.readBoolean
import com.selrobex.android.cores.core_common_utils.utils.readDouble
import com.selrobex.android.cores.core_common_utils.utils.readInt
import com.selrobex.android.cores.core_common_utils.utils.readLong
import com.selrobex.android.cores.core_common_utils.utils.readString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a RecipeEntity from a JSON object; nested portions and food attributes go to their own
 * deserializers with the same context.
 */
class RecipeDeserializer : JsonDeserializer<RecipeEntity> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RecipeEntity {
        // Gson throws IllegalStateException here if the element is not a JSON object.
        val jsonObject = json.asJsonObject
        val recipe = RecipeEntity()
        
        val id = jsonObject.get("id").readLong()
        val title = jsonObject.get("title").readString()
        val source = jsonObject.get("source").readInt()
        val status = jsonObject.get("status").readInt()
        val pathName = jsonObject.get("pathName").readString()
        val gramsPerPortion = jsonObject.get("gramsPerPortion").readDouble()
        val shortDescription = jsonObject.get("shortDescription").readString()
        val defaultPortionId = jsonObject.get("defaultPortionId").readLong()
        val dateModifiedUtc = jsonObject.get("dateModifiedUtc").readString()
        val energyPerPortion = jsonObject.get("energyPerPortion").readDouble()
        val carbohydratePerPortion = jsonObject.get("carbohydratePerPortion").readDouble()
        val proteinPerPortion = jsonObject.get("proteinPerPortion").readDouble()
        val fatPerPortion = jsonObject.get("fatPerPortion").readDouble()
        val fiberPerPortion = jsonObject.get("fiberPerPortion").readDouble()
        val cholesterolPerPortion = jsonObject.get("cholesterolPerPortion").readDouble()
        val polyunsaturatedFatPerPortion = jsonObject.get("polyunsaturatedFatPerPortion").readDouble()
        val monounsaturatedFatPerPortion = jsonObject.get("monounsaturatedFatPerPortion").readDouble()
        val potassiumPerPortion = jsonObject.get("potassiumPerPortion").readDouble()
        val vitaminAMcgPerPortion = jsonObject.get("vitaminAMcgPerPortion").readDouble()
        val vitaminCPerPortion = jsonObject.get("vitaminCPerPortion").readDouble()
        val calciumPerPortion = jsonObject.get("calciumPerPortion").readDouble()
        val ironPerPortion = jsonObject.get("ironPerPortion").readDouble()
        val sodiumPerPortion = jsonObject.get("sodiumPerPortion").readDouble()
        val isOwn = jsonObject.get("isOwn").readBoolean()
        val servingSize = jsonObject.get("servingSize").readString()
        val servingAmount = jsonObject.get("servingAmount").readDouble()
        val servingAmountUnit = jsonObject.get("servingAmountUnit").readString()
        val saturatedFatPerPortion = jsonObject.get("saturatedFatPerPortion").readDouble()
        val sugarPerPortion = jsonObject.get("sugarPerPortion").readDouble()

        // Gson returns null for an absent key, so a missing or JSON-null "recipePortion" leaves
        // the list empty rather than failing.
        val recipePortionArray = jsonObject.get("recipePortion")
        val recipePortions = mutableListOf<RecipePortion>()

        if (recipePortionArray != null && !(recipePortionArray.isJsonNull)) {
            // A value that is present but not an array makes asJsonArray throw
            // IllegalStateException.
            recipePortionArray.asJsonArray
                .forEach {
                    // Each portion gets a fresh RecipePortionDeserializer, and the list keeps the
                    // JSON order.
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

        // Unlike the portions, "foodAttributes" is required: an absent key makes the !! throw
        // NullPointerException before any field is assigned.
        val foodAttributes = FoodAttributes.FoodAttributesDeserializer()
            .deserialize(jsonObject.get("foodAttributes")!!, FoodAttributes::class.java, context)


        recipe.id = id
        recipe.title = title
        recipe.shortDescription = shortDescription
        recipe.pathName = pathName
        recipe.energyPerPortion = energyPerPortion
        recipe.fatPerPortion = fatPerPortion
        recipe.proteinPerPortion = proteinPerPortion
        recipe.carbohydratePerPortion = carbohydratePerPortion
        recipe.gramsPerPortion = gramsPerPortion
        recipe.dateModifiedUtc = dateModifiedUtc
        recipe.sodiumPerPortion = sodiumPerPortion
        // Source and status arrive as ints and are mapped to enums here, so an unmapped number
        // depends on what fromValue does.
        recipe.recipeSource = AbstractRecipe.RecipeSource.fromValue(source)
        recipe.recipeStatus = AbstractRecipe.RecipeStatus.fromValue(status)
        recipe.defaultPortionId = defaultPortionId
        recipe.isOwn = isOwn
        recipe.servingSize = servingSize
        recipe.servingAmount = servingAmount
        recipe.servingAmountUnit = servingAmountUnit
        recipe.saturatedFatPerPortion = saturatedFatPerPortion
        recipe.sugarPerPortion = sugarPerPortion
        recipe.recipePortions = recipePortions
        recipe.foodAttributes = foodAttributes
        recipe.fiberPerPortion = fiberPerPortion
        recipe.cholesterolPerPortion = cholesterolPerPortion
        recipe.polyunsaturatedFatPerPortion = polyunsaturatedFatPerPortion
        recipe.monounsaturatedFatPerPortion = monounsaturatedFatPerPortion
        recipe.potassiumPerPortion = potassiumPerPortion
        // The JSON key carries a "Mcg" suffix but the entity property does not; renaming either
        // side needs the other kept in step.
        recipe.vitaminAPerPortion = vitaminAMcgPerPortion
        recipe.vitaminCPerPortion = vitaminCPerPortion
        recipe.calciumPerPortion = calciumPerPortion
        recipe.ironPerPortion = ironPerPortion

        return recipe
    }

    companion object
}
