/*
 * Reads an "uploadURL" and a "photoFilename" string from a JSON object into an AttachmentInfo,
 * copying each only when JsonPresenceChecker reports it present. The two keys are separate, so a
 * response with just one of them fills just one field.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UploadPhotoDeserializer implements JsonDeserializer<AttachmentInfo> {
    public AttachmentInfo deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        AttachmentInfo photoUpload = new AttachmentInfo();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement uploadUrlElement = jsonObject.get("uploadURL");
                // The checker singleton is fetched once and reused for both keys.
                JsonPresenceChecker jsonElementValidator = JsonPresenceChecker.INSTANCE;
                if (jsonElementValidator.isPresentJson(uploadUrlElement)) {
                    photoUpload.setMimeType(uploadUrlElement.getAsString());
                }
                JsonElement photoFilenameElement = jsonObject.get("photoFilename");
                // A missing key gives null from get, and isPresentJson receives that null
                // directly; the file name then keeps its constructor default.
                if (jsonElementValidator.isPresentJson(photoFilenameElement)) {
                    photoUpload.setFileName(photoFilenameElement.getAsString());
                }
            }
        }
        return photoUpload;
    }
}
