/*
 * Extracts the "verifiedToken" string from a JSON object into a RecaptchaInfo, returning an info
 * without a token when the element is null or the key has no value.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class VerifiedTokenDeserializer implements JsonDeserializer<RecaptchaInfo> {
    @Override
    public RecaptchaInfo deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        RecaptchaInfo recaptchaInfo = new RecaptchaInfo();
        // getAsJsonObject runs outside the try, so a non-object element still throws
        // IllegalStateException to the caller; only the token read is guarded.
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            try {
                JsonElement jsonElement2 = asJsonObject.get("verifiedToken");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement2)) {
                    recaptchaInfo.setToken(jsonElement2.getAsString());
                }
            } catch (Exception ignored) {
                // a malformed token leaves the info without a token
            }
        }
        return recaptchaInfo;
    }
}
