/*
 * Gson deserializer that stores the success field of a response, as a string, in a
 * CommunicationResponse.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class SuccessResultDeserializer implements JsonDeserializer {
    @Override
    public CommunicationResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        CommunicationResponse communicationResponse = new CommunicationResponse();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement success = jsonObject.get("success");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(success)) {
                    // getAsString renders a primitive as text, so {"success": true} stores "true"
                    // and a number keeps its printed form.
                    communicationResponse.setResponseString(success.getAsString());
                }
            }
        }

        // If the input is null or hasValue rejects the element, the response string is never set.
        return communicationResponse;
    }
}
