package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonElementValidator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a food entry from PascalCase keys. Each field is set only if its key passes the validator,
 * so partial payloads keep initial values for the rest.
 */
public final class FoodEntryDeserializer implements JsonDeserializer<FoodEntry> {
    public FoodEntry deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodEntry foodEntry = new FoodEntry(null, null, null, 0.0d, null, 0.0d, 0.0d, 127, null);
        if (json != null) {
            // No null check follows. A non-object element makes Gson throw here.
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement foodNameElement = jsonObject.get("FoodName");
            JsonElementValidator jsonElementValidator = JsonElementValidator.INSTANCE;
            if (jsonElementValidator.isValid(foodNameElement)) {
                foodEntry.setFoodName(foodNameElement.getAsString());
            }
            JsonElement servingDescriptionSingularElement = jsonObject.get("FoodServingDescriptionSingular");
            if (jsonElementValidator.isValid(servingDescriptionSingularElement)) {
                foodEntry.setFoodServingDescriptionSingular(servingDescriptionSingularElement.getAsString());
            }
            JsonElement servingDescriptionPluralElement = jsonObject.get("FoodServingDescriptionPlural");
            if (jsonElementValidator.isValid(servingDescriptionPluralElement)) {
                foodEntry.setFoodServingDescriptionPlural(servingDescriptionPluralElement.getAsString());
            }
            // Serving size, grams and milliliters are read as doubles, so fractional amounts
            // survive.
            JsonElement servingSizeElement = jsonObject.get("FoodServingSize");
            if (jsonElementValidator.isValid(servingSizeElement)) {
                foodEntry.setFoodServingSize(servingSizeElement.getAsDouble());
            }
            JsonElement brandElement = jsonObject.get("Brand");
            if (jsonElementValidator.isValid(brandElement)) {
                foodEntry.setBrand(brandElement.getAsString());
            }
            JsonElement gramsElement = jsonObject.get("Grams");
            if (jsonElementValidator.isValid(gramsElement)) {
                foodEntry.setGrams(gramsElement.getAsDouble());
            }
            JsonElement millilitersElement = jsonObject.get("Milliliters");
            if (jsonElementValidator.isValid(millilitersElement)) {
                foodEntry.setMilliliters(millilitersElement.getAsDouble());
            }
        }
        return foodEntry;
    }
}
