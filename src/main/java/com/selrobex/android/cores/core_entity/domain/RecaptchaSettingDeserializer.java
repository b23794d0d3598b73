/*
 * Reads the "show-recaptcha" boolean from a JSON object into a NullRemoteConfigMember, returning
 * the constructor's default member when the input or the key is absent.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class RecaptchaSettingDeserializer implements JsonDeserializer<NullRemoteConfigMember> {
    @Override
    public NullRemoteConfigMember deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        // Null input, including a missing member key passed on by RecaptchaConfigDeserializer,
        // returns this instance unchanged.
        NullRemoteConfigMember nullRemoteConfigMember = new NullRemoteConfigMember(false, 1, null);
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            JsonElement jsonElement2 = asJsonObject.get("show-recaptcha");
            if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement2)) {
                // For a string primitive, getAsBoolean yields true only for a case-insensitive
                // "true".
                nullRemoteConfigMember.setShowRecaptcha(jsonElement2.getAsBoolean());
            }
        }
        return nullRemoteConfigMember;
    }
}
