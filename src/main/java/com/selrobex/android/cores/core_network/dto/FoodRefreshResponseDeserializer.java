package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodRefreshResponseDeserializer implements JsonDeserializer<ConfigResponse> {
    public ConfigResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        ConfigResponse configResponse = new ConfigResponse(null, 1, null);
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // An absent foodRefresh key gives null to FoodRefreshDeserializer, which returns
                // its initial config. So foodRefresh is always set for an object payload.
                configResponse.setFoodRefresh(new FoodRefreshDeserializer().deserialize(jsonObject.get("foodRefresh"), DefaultConfig.class, context));
            }
        }
        return configResponse;
    }
}
