/*
 * Maps one food item from a JSON object with PascalCase keys onto a FoodInfoFromAIItemImpl: name,
 * singular and plural serving descriptions, serving size, brand, grams and milliliters. Each key
 * is optional and checked on its own with JsonPresenceChecker, so any subset may appear while the
 * rest keep their defaults.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodEntryDeserializer implements JsonDeserializer<FoodInfoFromAIItemImpl> {
    public FoodInfoFromAIItemImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodInfoFromAIItemImpl foodEntry = new FoodInfoFromAIItemImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement foodNameElement = jsonObject.get("FoodName");
            // The checker singleton is fetched once and reused for all seven keys.
            JsonPresenceChecker jsonElementValidator = JsonPresenceChecker.INSTANCE;
            // A field is copied only when isPresentJson accepts the element; a missing key makes
            // get return null.
            if (jsonElementValidator.isPresentJson(foodNameElement)) {
                foodEntry.setFoodName(foodNameElement.getAsString());
            }
            JsonElement servingDescriptionSingularElement = jsonObject.get("FoodServingDescriptionSingular");
            if (jsonElementValidator.isPresentJson(servingDescriptionSingularElement)) {
                foodEntry.setSingleFoodServingDescription(servingDescriptionSingularElement.getAsString());
            }
            JsonElement servingDescriptionPluralElement = jsonObject.get("FoodServingDescriptionPlural");
            if (jsonElementValidator.isPresentJson(servingDescriptionPluralElement)) {
                foodEntry.setMultipleFoodServingDescription(servingDescriptionPluralElement.getAsString());
            }
            JsonElement servingSizeElement = jsonObject.get("FoodServingSize");
            if (jsonElementValidator.isPresentJson(servingSizeElement)) {
                // Numeric fields are read as doubles, so 1 is stored as 1.0 and the string "2.5"
                // parses to 2.5, while a non-numeric value throws.
                foodEntry.setFoodServingSize(servingSizeElement.getAsDouble());
            }
            JsonElement brandElement = jsonObject.get("Brand");
            if (jsonElementValidator.isPresentJson(brandElement)) {
                foodEntry.setBrandName(brandElement.getAsString());
            }
            JsonElement gramsElement = jsonObject.get("Grams");
            if (jsonElementValidator.isPresentJson(gramsElement)) {
                // Grams and Milliliters are separate keys, so an item may carry either, both or
                // neither.
                foodEntry.setGrams(gramsElement.getAsDouble());
            }
            JsonElement millilitersElement = jsonObject.get("Milliliters");
            if (jsonElementValidator.isPresentJson(millilitersElement)) {
                foodEntry.setMilliliters(millilitersElement.getAsDouble());
            }
        }
        return foodEntry;
    }
}
