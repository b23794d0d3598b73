/*
 * Builds a PromoConfig from JSON by delegating its "sub" entry to SubResponseDeserializer; without
 * a usable "sub" the config is returned with no sub response set.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SubDeserializer implements JsonDeserializer<PromoConfig> {
    @Override
    public PromoConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        PromoConfig promoConfig = new PromoConfig();
        if (jsonElement != null && (asJsonObject = jsonElement.getAsJsonObject()) != null) {
            JsonElement jsonElement2 = asJsonObject.get("sub");
            if (GeneralUtilsHolder.getGeneralUtils().hasValue(jsonElement2)) {
                // Passes the nested sub element with the outer call's type and context, so
                // SubResponseDeserializer reads only that subtree.
                promoConfig.setSubResponse(new SubResponseDeserializer().deserialize(jsonElement2, type, jsonDeserializationContext));
            }
        }
        return promoConfig;
    }
}
