/*
 * Turns an upload-URL response into an UploadUrlResponse, sending the "uploadURL" string to the
 * url and the "guid" string to the key. Each key is checked separately with JsonPresenceChecker,
 * so one may be absent without affecting the other.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UploadUrlResponseDeserializer implements JsonDeserializer<UploadUrlResponse> {
    public UploadUrlResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        UploadUrlResponse uploadUrlResponse = new UploadUrlResponse();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement uploadUrlElement = jsonObject.get("uploadURL");
                JsonPresenceChecker jsonElementValidator = JsonPresenceChecker.INSTANCE;
                if (jsonElementValidator.isPresentJson(uploadUrlElement)) {
                    uploadUrlResponse.setUrl(uploadUrlElement.getAsString());
                }
                JsonElement guidElement = jsonObject.get("guid");
                if (jsonElementValidator.isPresentJson(guidElement)) {
                    // The guid is read with getAsString, so a numeric value such as 42 would still
                    // be stored as the text "42".
                    uploadUrlResponse.setKey(guidElement.getAsString());
                }
            }
        }
        return uploadUrlResponse;
    }
}
