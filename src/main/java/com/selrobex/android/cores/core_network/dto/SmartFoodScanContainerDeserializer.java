/*
 * Gson deserializer that puts the nested smartFoodScan object, parsed by
 * SmartFoodScanSettingsDeserializer, into an IncludedPanelBinding holder.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SmartFoodScanContainerDeserializer implements JsonDeserializer {

    @Override
    public IncludedPanelBinding deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        IncludedPanelBinding smartFoodScan = new IncludedPanelBinding();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement smartFoodScanImpl = jsonObject.get("smartFoodScan");
                // The nested deserializer is invoked directly, not through context, so any Gson
                // adapter registered for SmartFoodScanImpl is not consulted. A missing key hands
                // it null.
                smartFoodScan.setSmartFoodScan(new SmartFoodScanSettingsDeserializer().deserialize(smartFoodScanImpl, SmartFoodScanImpl.class, context));
            }
        }

        return smartFoodScan;
    }
}
