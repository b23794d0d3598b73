/*
 * Gson deserializer that extracts the url field into the response string of a
 * CommunicationResponse, the same result type SuccessResultDeserializer produces.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UrlResultDeserializer implements JsonDeserializer {
    @Override
    public CommunicationResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        CommunicationResponse communicationResponse = new CommunicationResponse();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement url = jsonObject.get("url");
                // Only the url key is read and other keys are ignored. An absent url, or one
                // rejected by hasValue, leaves the response string unset.
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(url)) {
                    communicationResponse.setResponseString(url.getAsString());
                }
            }
        }

        return communicationResponse;
    }
}
