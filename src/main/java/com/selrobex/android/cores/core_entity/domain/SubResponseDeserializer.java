/*
 * Gson deserializer that reads an optional promo display from the "sub" field and wraps it in a
 * new SubscriptionPromoDisplaySub.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.lang.reflect.Type;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SubResponseDeserializer implements JsonDeserializer<SubscriptionPromoDisplaySub> {

    @Override
    public SubscriptionPromoDisplaySub deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SubscriptionPromoDisplaySub sub = new SubscriptionPromoDisplaySub();
        // With no input, the empty wrapper comes back with no promo set.
        if (json == null) return sub;
        JsonObject jObject = json.getAsJsonObject();
        if (jObject == null) return sub;

        JsonElement subOf = jObject.get("sub");
        // The element is parsed only when hasValue accepts it; otherwise the promo stays unset.
        // The outer typeOfT is passed unchanged to the nested deserializer.
        if (GeneralUtilsHolder.getGeneralUtils().hasValue(subOf)) {
            SubscriptionPromoDisplayDeserializer deserializer = new SubscriptionPromoDisplayDeserializer();
            SubscriptionPromoDisplay promo = deserializer.deserialize(subOf, typeOfT, context);
            sub.setSubscriptionPromoDisplay(promo);
        }
        return sub;
    }
}
