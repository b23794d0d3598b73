/*
 * Wraps the "foodRefresh" member into a FoodRefreshConfigImpl by handing it to
 * FoodRefreshDeserializer directly.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodRefreshResponseDeserializer implements JsonDeserializer<FoodRefreshConfigImpl> {
    public FoodRefreshConfigImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodRefreshConfigImpl configResponse = new FoodRefreshConfigImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // A missing key hands null to the inner reader, which returns a default
                // FoodRefreshImpl, so the setter gets an object whenever the outer element is an
                // object.
                configResponse.setFoodRefresh(new FoodRefreshDeserializer().deserialize(jsonObject.get("foodRefresh"), FoodRefreshImpl.class, context));
            }
        }
        return configResponse;
    }
}
