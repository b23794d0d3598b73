/*
 * Reads the integer "timeoutSeconds" from a JSON object into a SmartFoodScanImpl and serves as the
 * inner reader for SmartFoodScanDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SmartFoodScanSettingsDeserializer implements JsonDeserializer<SmartFoodScanImpl> {
    public SmartFoodScanImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        SmartFoodScanImpl smartFoodScanSettings = new SmartFoodScanImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement timeoutSecondsElement = jsonObject.get("timeoutSeconds");
                // Only a value that hasValue accepts is copied; otherwise the timeout keeps its
                // constructor default.
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(timeoutSecondsElement)) {
                    // getAsInt drops fractions and parses numeric strings, so 30.9 and "30" are
                    // both stored as 30.
                    smartFoodScanSettings.setTimeoutSeconds(timeoutSecondsElement.getAsInt());
                }
            }
        }
        return smartFoodScanSettings;
    }
}
