/*
 * Gson deserializer that copies an AI food item's name, singular and plural serving descriptions,
 * serving size, brand, grams and milliliters into a FoodInfoFromAIItemImpl. Each field passes the
 * same presence check before it is converted, so a missing field is skipped and keeps whatever the
 * new instance held at construction.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodDeserializer implements JsonDeserializer {
    @Override
    public FoodInfoFromAIItemImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodInfoFromAIItemImpl foodInfo = new FoodInfoFromAIItemImpl();
        if (json != null) {
            // Non-null input must be a JSON object, because getAsJsonObject throws
            // IllegalStateException for an array, a primitive or JSON null.
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement foodName = jsonObject.get("FoodName");
            // A single checker instance is reused for every field below.
            JsonPresenceChecker presenceChecker = JsonPresenceChecker.INSTANCE;
            if (presenceChecker.isPresentJson(foodName)) {
                foodInfo.setFoodName(foodName.getAsString());
            }

            JsonElement singularDescription = jsonObject.get("FoodServingDescriptionSingular");
            if (presenceChecker.isPresentJson(singularDescription)) {
                foodInfo.setSingleFoodServingDescription(singularDescription.getAsString());
            }

            JsonElement pluralDescription = jsonObject.get("FoodServingDescriptionPlural");
            if (presenceChecker.isPresentJson(pluralDescription)) {
                foodInfo.setMultipleFoodServingDescription(pluralDescription.getAsString());
            }

            // FoodServingSize, Grams and Milliliters are all read as doubles, so 1.5 keeps its
            // fraction and an integer 2 becomes 2.0.
            JsonElement foodServingSize = jsonObject.get("FoodServingSize");
            if (presenceChecker.isPresentJson(foodServingSize)) {
                foodInfo.setFoodServingSize(foodServingSize.getAsDouble());
            }

            JsonElement brand = jsonObject.get("Brand");
            if (presenceChecker.isPresentJson(brand)) {
                foodInfo.setBrandName(brand.getAsString());
            }

            JsonElement grams = jsonObject.get("Grams");
            if (presenceChecker.isPresentJson(grams)) {
                foodInfo.setGrams(grams.getAsDouble());
            }

            JsonElement milliliters = jsonObject.get("Milliliters");
            if (presenceChecker.isPresentJson(milliliters)) {
                foodInfo.setMilliliters(milliliters.getAsDouble());
            }
        }

        // Null input returns an instance with no fields set.
        return foodInfo;
    }
}
