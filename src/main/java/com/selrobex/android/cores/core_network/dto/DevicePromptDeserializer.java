/*
 * Gson deserializer that reads the minimum hours between device prompts into a
 * BarcodeVerificationImpl, leaving the value unset when the field is absent.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class DevicePromptDeserializer implements JsonDeserializer {
    @Override
    public BarcodeVerificationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        BarcodeVerificationImpl barcodeVerification = new BarcodeVerificationImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // The key is capitalized, and JsonObject.get matches case-sensitively, so a field
                // named minimumHoursBetweenDevicePrompt would not be found.
                JsonElement minimumHoursBetweenDevicePrompt = jsonObject.get("MinimumHoursBetweenDevicePrompt");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(minimumHoursBetweenDevicePrompt)) {
                    // getAsInt converts the element, so {"MinimumHoursBetweenDevicePrompt": 24}
                    // stores 24, while a non-numeric string throws NumberFormatException.
                    barcodeVerification.setMinimumHoursBetweenDevicePrompt(minimumHoursBetweenDevicePrompt.getAsInt());
                }
            }
        }

        // With null input the object is returned with no setter called.
        return barcodeVerification;
    }
}
