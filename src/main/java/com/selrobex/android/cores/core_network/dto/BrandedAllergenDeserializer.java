/*
 * Gson deserializer that builds a RemoteAllergenConfirmationImpl by handing the nested
 * brandedFoodAllergenConfirmation object to TypeListRefreshDeserializer and storing what it
 * returns.
 */
package com.selrobex.android.cores.core_network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class BrandedAllergenDeserializer implements JsonDeserializer {

    @Override
    public RemoteAllergenConfirmationImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        RemoteAllergenConfirmationImpl remoteAllergenConfirmation = new RemoteAllergenConfirmationImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement brandedFoodAllergenConfirmation = jsonObject.get("brandedFoodAllergenConfirmation");
                // The nested deserializer is called directly rather than through context. When the
                // key is missing, get returns null, and TypeListRefreshDeserializer then returns a
                // fresh instance with no fields set, so the setter always receives a non-null
                // object.
                remoteAllergenConfirmation.setBrandedFoodAllergenConfirmation(new TypeListRefreshDeserializer().deserialize(brandedFoodAllergenConfirmation, BrandedFoodAllergenConfirmationImpl.class, context));
            }
        }

        return remoteAllergenConfirmation;
    }
}
