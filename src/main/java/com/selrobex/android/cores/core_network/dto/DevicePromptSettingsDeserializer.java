/*
 * Parses the single integer "MinimumHoursBetweenDevicePrompt" into a BarcodeVerificationImpl and
 * serves as the inner reader for BarcodeVerificationDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class DevicePromptSettingsDeserializer implements JsonDeserializer<BarcodeVerificationImpl> {
    public BarcodeVerificationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        BarcodeVerificationImpl devicePromptSettings = new BarcodeVerificationImpl();
        // Null input, which the parent passes when its key is missing, skips parsing and returns
        // the default-constructed object.
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement minimumHoursElement = jsonObject.get("MinimumHoursBetweenDevicePrompt");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(minimumHoursElement)) {
                    // Gson's getAsInt drops any fraction, so 24.5 is stored as 24.
                    devicePromptSettings.setMinimumHoursBetweenDevicePrompt(minimumHoursElement.getAsInt());
                }
            }
        }
        return devicePromptSettings;
    }
}
