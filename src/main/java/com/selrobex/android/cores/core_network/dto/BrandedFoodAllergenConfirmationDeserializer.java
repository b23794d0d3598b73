/*
 * Unwraps the "brandedFoodAllergenConfirmation" member of a JSON object into a
 * RemoteAllergenConfirmationImpl, passing the inner fields to TypeListRefreshSettingsDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class BrandedFoodAllergenConfirmationDeserializer implements JsonDeserializer<RemoteAllergenConfirmationImpl> {
    public RemoteAllergenConfirmationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        RemoteAllergenConfirmationImpl brandedFoodAllergenConfirmationResponse = new RemoteAllergenConfirmationImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // The nested deserializer is called directly rather than through context; a
                // missing key passes null to it, and it returns a default
                // BrandedFoodAllergenConfirmationImpl, so the field is still set.
                brandedFoodAllergenConfirmationResponse.setBrandedFoodAllergenConfirmation(new TypeListRefreshSettingsDeserializer().deserialize(jsonObject.get("brandedFoodAllergenConfirmation"), BrandedFoodAllergenConfirmationImpl.class, context));
            }
        }
        return brandedFoodAllergenConfirmationResponse;
    }
}
