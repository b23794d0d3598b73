/*
 * Builds a RemoteConfigImpl from JSON by handing its "member" object to
 * RecaptchaSettingDeserializer and storing the result.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class RecaptchaConfigDeserializer implements JsonDeserializer<RemoteConfigImpl> {
    @Override
    public RemoteConfigImpl deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        RemoteConfigImpl remoteConfig = new RemoteConfigImpl(null, 1, null);
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            // An absent member key yields null from get, which RecaptchaSettingDeserializer turns
            // into a default member, so any object input gets a member set.
            remoteConfig.setMember(new RecaptchaSettingDeserializer().deserialize(asJsonObject.get("member"), NullRemoteConfigMember.class, jsonDeserializationContext));
        }
        return remoteConfig;
    }
}
