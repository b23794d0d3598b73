package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonElementValidator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads the photo upload target. uploadURL and photoFilename are each set only when present and
 * valid; a missing one leaves that field at its initial value.
 */
public final class UploadPhotoDeserializer implements JsonDeserializer<PhotoUpload> {
    public PhotoUpload deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        PhotoUpload photoUpload = new PhotoUpload();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement uploadUrlElement = jsonObject.get("uploadURL");
                // Fetched once and reused for both keys.
                JsonElementValidator jsonElementValidator = JsonElementValidator.INSTANCE;
                if (jsonElementValidator.isValid(uploadUrlElement)) {
                    photoUpload.setUploadUrl(uploadUrlElement.getAsString());
                }
                JsonElement photoFilenameElement = jsonObject.get("photoFilename");
                if (jsonElementValidator.isValid(photoFilenameElement)) {
                    photoUpload.setPhotoFilename(photoFilenameElement.getAsString());
                }
            }
        }
        return photoUpload;
    }
}
