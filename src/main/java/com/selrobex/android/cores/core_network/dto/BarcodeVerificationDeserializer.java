/*
 * Reads a wrapper object whose "barcodeVerification" member is parsed by
 * DevicePromptSettingsDeserializer into the BarcodeVerificationImpl stored on a new
 * BarcodeVerificationConfigImpl.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class BarcodeVerificationDeserializer implements JsonDeserializer<BarcodeVerificationConfigImpl> {
    public BarcodeVerificationConfigImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        BarcodeVerificationConfigImpl barcodeVerificationResponse = new BarcodeVerificationConfigImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // When the key is absent, get returns null and the nested deserializer hands back
                // its default object, so the wrapper still receives a non-null setting.
                barcodeVerificationResponse.setBarcodeVerification(new DevicePromptSettingsDeserializer().deserialize(jsonObject.get("barcodeVerification"), BarcodeVerificationImpl.class, context));
            }
        }
        return barcodeVerificationResponse;
    }
}
