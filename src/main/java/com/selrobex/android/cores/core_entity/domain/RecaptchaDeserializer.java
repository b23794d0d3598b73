package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads "show-recaptcha" into a RemoteConfigMember, starting with false. A null input returns that
 * starting member.
 */
public final class RecaptchaDeserializer implements JsonDeserializer<RemoteConfigMember> {
    @Override
    public RemoteConfigMember deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RemoteConfigMember member = new RemoteConfigMember(false, 1, null);
        if (json == null) return member;
        JsonObject jObject = json.getAsJsonObject();
        if (jObject == null) return member;
        JsonElement showRecaptchaEle = jObject.get("show-recaptcha");
        // The flag is updated only when the element passes isNotNull; otherwise it stays false.
        if (GeneralUtilsHolder.getGeneralUtils().hasValue(showRecaptchaEle)) {
            boolean showRecaptcha = showRecaptchaEle.getAsBoolean();
            member.setShowRecaptcha(showRecaptcha);
        }
        return member;
    }
}
