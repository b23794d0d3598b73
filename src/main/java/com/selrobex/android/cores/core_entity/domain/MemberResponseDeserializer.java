package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the "member" object into a RemoteConfig. A null input returns the starting config with no
 * member set.
 */
public final class MemberResponseDeserializer implements JsonDeserializer<RemoteConfig> {

    @Override
    public RemoteConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RemoteConfig config = new RemoteConfig(null, 1, null);
        if (json == null) return config;
        JsonObject jObject = json.getAsJsonObject();
        if (jObject == null) return config;

        JsonElement memberOf = jObject.get("member");
        // Runs even when "member" is absent; RecaptchaDeserializer returns its default member for
        // a null element.
        RemoteConfigMember member = new RecaptchaDeserializer().deserialize(memberOf, RemoteConfigMember.class, context);
        config.setMember(member);
        return config;
    }
}
