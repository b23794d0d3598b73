package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class UrlStatusDeserializer implements JsonDeserializer<ActivitySourceEnum> {
    public ActivitySourceEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Same shape as the success-status reader, but takes the url key. Its value is stored via
        // setValue as a string.
        ActivitySourceEnum activitySourceEnum = new ActivitySourceEnum(0, null, null, 7, null);
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement jsonElement = jsonObject.get("url");
                if (GeneralUtilsHolder.getGeneralUtils().isJsonElementValid(jsonElement)) {
                    activitySourceEnum.setValue(jsonElement.getAsString());
                }
            }
        }
        return activitySourceEnum;
    }
}
