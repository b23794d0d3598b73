/*
 * Reads the "url" member of a JSON object as text into a CommunicationResponse and leaves the
 * response string unset when the key is missing or hasValue rejects it.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UrlStatusDeserializer implements JsonDeserializer<CommunicationResponse> {
    public CommunicationResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Same shape as the success-status reader, but takes the url key. Its value is stored via
        // setResponseString as a string.
        CommunicationResponse activitySourceEnum = new CommunicationResponse();
        // Null input returns the freshly constructed response without any parsing.
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement jsonElement = jsonObject.get("url");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement)) {
                    // getAsString renders any primitive as text, so a number or a boolean under
                    // "url" is stored in its text form.
                    activitySourceEnum.setResponseString(jsonElement.getAsString());
                }
            }
        }
        return activitySourceEnum;
    }
}
