/*
 * Gson deserializer that reads an enabled flag and a type-list refresh interval in minutes into a
 * BrandedFoodAllergenConfirmationImpl. BrandedAllergenDeserializer also calls it directly for its
 * nested object.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class TypeListRefreshDeserializer implements JsonDeserializer {

    @Override
    public BrandedFoodAllergenConfirmationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        BrandedFoodAllergenConfirmationImpl brandedFoodAllergenConfirmation = new BrandedFoodAllergenConfirmationImpl();
        // This null guard matters because the direct caller passes whatever get returned, which is
        // null when the nested key is absent.
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement enabled = jsonObject.get("enabled");
                // Each field is checked separately, so a payload with only enabled leaves the
                // interval unset.
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(enabled)) {
                    brandedFoodAllergenConfirmation.setEnabled(enabled.getAsBoolean());
                }

                JsonElement typeListRefreshIntervalMins = jsonObject.get("typeListRefreshIntervalMins");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(typeListRefreshIntervalMins)) {
                    // The interval is read as a long with no unit conversion, so
                    // typeListRefreshIntervalMins 1440 stores 1440.
                    brandedFoodAllergenConfirmation.setTypeListRefreshIntervalMins(typeListRefreshIntervalMins.getAsLong());
                }
            }
        }

        return brandedFoodAllergenConfirmation;
    }
}
