/*
 * Gson deserializer that fills an AttachmentInfo from the uploadURL and photoFilename fields of a
 * photo-upload response, setting each only when the presence checker accepts it.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class PhotoUploadDeserializer implements JsonDeserializer {

    @Override
    public AttachmentInfo deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        AttachmentInfo attachmentInfo = new AttachmentInfo();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement uploadUrl = jsonObject.get("uploadURL");
                JsonPresenceChecker presenceChecker = JsonPresenceChecker.INSTANCE;
                if (presenceChecker.isPresentJson(uploadUrl)) {
                    attachmentInfo.setMimeType(uploadUrl.getAsString());
                }

                // photoFilename is stored as the attachment's file name. When it is absent, the
                // file name stays as constructed.
                JsonElement photoFilename = jsonObject.get("photoFilename");
                if (presenceChecker.isPresentJson(photoFilename)) {
                    attachmentInfo.setFileName(photoFilename.getAsString());
                }
            }
        }

        // Null input yields an AttachmentInfo with neither setter called.
        return attachmentInfo;
    }
}
