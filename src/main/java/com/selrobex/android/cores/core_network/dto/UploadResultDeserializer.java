/*
 * Gson deserializer that turns an upload response into a TextValues pair, with uploadURL as the
 * value and guid as the label.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UploadResultDeserializer implements JsonDeserializer {
    @Override
    public TextValues deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        TextValues mediaResultImpl = new TextValues();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement uploadUrl = jsonObject.get("uploadURL");
                JsonPresenceChecker presenceChecker = JsonPresenceChecker.INSTANCE;
                // The two fields are set independently, so a response carrying only guid yields a
                // label with no value.
                if (presenceChecker.isPresentJson(uploadUrl)) {
                    mediaResultImpl.setValue(uploadUrl.getAsString());
                }

                JsonElement guid = jsonObject.get("guid");
                if (presenceChecker.isPresentJson(guid)) {
                    mediaResultImpl.setLabel(guid.getAsString());
                }
            }
        }

        // Null input returns a TextValues with neither value nor label set.
        return mediaResultImpl;
    }
}
