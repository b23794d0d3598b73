package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SmartFoodScanDeserializer implements JsonDeserializer<ScanConfigResponse> {
    public ScanConfigResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        ScanConfigResponse scanConfigResponse = new ScanConfigResponse(null, 1, null);
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // A missing smartFoodScan key still produces settings, since the nested
                // deserializer returns its initial instance for null input.
                scanConfigResponse.setSmartFoodScan(new SmartFoodScanSettingsDeserializer().deserialize(jsonObject.get("smartFoodScan"), SmartFoodScanSettings.class, context));
            }
        }
        return scanConfigResponse;
    }
}
