/*
 * Gson deserializer that wraps the nested foodRefresh object, parsed by FoodRefreshDeserializer,
 * in a FoodRefreshConfigImpl.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodRefreshContainerDeserializer implements JsonDeserializer {
    @Override
    public FoodRefreshConfigImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodRefreshConfigImpl foodRefreshConfig = new FoodRefreshConfigImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement foodRefresh = jsonObject.get("foodRefresh");
                // A missing foodRefresh key passes null to the nested deserializer, and how that
                // deserializer handles null decides what the setter receives.
                foodRefreshConfig.setFoodRefresh(new FoodRefreshDeserializer().deserialize(foodRefresh, FoodRefreshImpl.class, context));
            }
        }

        // Null input returns the container without calling setFoodRefresh.
        return foodRefreshConfig;
    }
}
