/*
 * Unwraps the "smartFoodScan" member of a JSON object into an IncludedPanelBinding and passes the
 * inner timeout field to SmartFoodScanSettingsDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SmartFoodScanDeserializer implements JsonDeserializer<IncludedPanelBinding> {
    public IncludedPanelBinding deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        IncludedPanelBinding scanConfigResponse = new IncludedPanelBinding();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // A missing key passes null on, so the binding still gets a default
                // SmartFoodScanImpl instead of none.
                scanConfigResponse.setSmartFoodScan(new SmartFoodScanSettingsDeserializer().deserialize(jsonObject.get("smartFoodScan"), SmartFoodScanImpl.class, context));
            }
        }
        return scanConfigResponse;
    }
}
