/*
 * Builds a NewFoodLoggingExperience from Gson JSON by walking three nested keys and copying one
 * long value, leaving the object at its defaults when any step is missing.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class NewFoodLoggingExperienceDeserializer implements JsonDeserializer<NewFoodLoggingExperience> {
    @Override
    public NewFoodLoggingExperience deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        NewFoodLoggingExperience foodLoggingExperience = new NewFoodLoggingExperience();
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            JsonElement jsonElement2 = asJsonObject.get("newFoodLoggingExperience");
            if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement2)) {
                // The path read is newFoodLoggingExperience.minimum_c_id.android, so
                // {"newFoodLoggingExperience":{"minimum_c_id":{"android":42}}} sets minimumCId to
                // 42. Each intermediate level must be an object, since getAsJsonObject throws
                // IllegalStateException otherwise, and a level rejected by hasValue stops the
                // walk.
                JsonElement jsonElement3 = jsonElement2.getAsJsonObject().get("minimum_c_id");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement3)) {
                    JsonElement jsonElement4 = jsonElement3.getAsJsonObject().get("android");
                    if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement4)) {
                        foodLoggingExperience.setMinimumCId(jsonElement4.getAsLong());
                    }
                }
            }
        }
        return foodLoggingExperience;
    }
}
