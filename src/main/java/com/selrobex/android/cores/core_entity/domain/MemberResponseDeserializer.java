/*
 * Gson deserializer that builds a new remote config and fills its member from the "member" field
 * through RecaptchaDeserializer.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the "member" object into a remote config. A null input returns the starting config with its
 * default member.
 */
public final class MemberResponseDeserializer implements JsonDeserializer<SelroBexRemoteConfigImpl> {

    @Override
    public SelroBexRemoteConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SelroBexRemoteConfigImpl config = new SelroBexRemoteConfigImpl();
        // With no input, the new config is returned with its default member untouched.
        if (json == null) return config;
        JsonObject jObject = json.getAsJsonObject();
        if (jObject == null) return config;

        JsonElement memberOf = jObject.get("member");
        // A missing "member" key yields null here, and RecaptchaDeserializer then returns its
        // default member, so setMember always receives an object.
        SelroBexRemoteConfigMemberImpl member = new RecaptchaDeserializer().deserialize(memberOf, SelroBexRemoteConfigMemberImpl.class, context);
        config.setMember(member);
        return config;
    }
}
