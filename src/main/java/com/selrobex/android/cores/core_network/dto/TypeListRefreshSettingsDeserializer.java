/*
 * Reads an "enabled" flag and a "typeListRefreshIntervalMins" interval from a JSON object into a
 * BrandedFoodAllergenConfirmationImpl and acts as the inner reader for
 * BrandedFoodAllergenConfirmationDeserializer. The two keys are handled separately, so either may
 * be missing.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class TypeListRefreshSettingsDeserializer implements JsonDeserializer<BrandedFoodAllergenConfirmationImpl> {
    public BrandedFoodAllergenConfirmationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        BrandedFoodAllergenConfirmationImpl typeListRefreshSettings = new BrandedFoodAllergenConfirmationImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement enabledElement = jsonObject.get("enabled");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(enabledElement)) {
                    // For a string value Gson's getAsBoolean parses the text, so "TRUE" or "true"
                    // gives true and any other text gives false.
                    typeListRefreshSettings.setEnabled(enabledElement.getAsBoolean());
                }
                JsonElement typeListRefreshIntervalMinsElement = jsonObject.get("typeListRefreshIntervalMins");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(typeListRefreshIntervalMinsElement)) {
                    // The interval is read as a long rather than an int, so 90 is stored as 90L
                    // and large minute counts do not overflow.
                    typeListRefreshSettings.setTypeListRefreshIntervalMins(typeListRefreshIntervalMinsElement.getAsLong());
                }
            }
        }
        return typeListRefreshSettings;
    }
}
