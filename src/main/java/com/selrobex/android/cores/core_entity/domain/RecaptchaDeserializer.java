package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads "show-recaptcha" into a remote config member, starting with its default, true. A null input
 * returns that starting member.
 */
public final class RecaptchaDeserializer implements JsonDeserializer<SelroBexRemoteConfigMemberImpl> {
    @Override
    public SelroBexRemoteConfigMemberImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SelroBexRemoteConfigMemberImpl member = new SelroBexRemoteConfigMemberImpl();
        if (json == null) return member;
        JsonObject jObject = json.getAsJsonObject();
        if (jObject == null) return member;
        JsonElement showRecaptchaEle = jObject.get("show-recaptcha");
        // The flag is updated only when the element holds a value; otherwise it keeps its default.
        if (GeneralUtilsHolder.getGeneralUtils().hasValue(showRecaptchaEle)) {
            boolean showRecaptcha = showRecaptchaEle.getAsBoolean();
            member.setShowRecaptcha(showRecaptcha);
        }
        return member;
    }
}
