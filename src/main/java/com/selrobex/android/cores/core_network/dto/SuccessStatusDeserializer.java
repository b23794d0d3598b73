/*
 * Reads the "success" member of a JSON object as text into a CommunicationResponse, the same
 * result type UrlStatusDeserializer builds from "url".
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SuccessStatusDeserializer implements JsonDeserializer<CommunicationResponse> {
    public CommunicationResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        CommunicationResponse activitySourceEnum = new CommunicationResponse();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement jsonElement = jsonObject.get("success");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement)) {
                    // getAsString renders any primitive as text, so a boolean true is stored as
                    // "true" and a number 1 as "1".
                    activitySourceEnum.setResponseString(jsonElement.getAsString());
                }
            }
        }
        return activitySourceEnum;
    }
}
