/*
 * Turns a Gson JSON object into a UserConsentResponse by copying its "guid" string; any other keys
 * are ignored.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class GuidDeserializer implements JsonDeserializer<UserConsentResponse> {
    @Override
    public UserConsentResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        UserConsentResponse guidEntity = new UserConsentResponse();
        // A null element returns the empty response, while a non-object element makes
        // getAsJsonObject throw IllegalStateException rather than return.
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            JsonElement jsonElement2 = asJsonObject.get("guid");
            // Without a value for guid the response keeps its default guid.
            if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement2)) {
                guidEntity.setGuid(jsonElement2.getAsString());
            }
        }
        return guidEntity;
    }
}
