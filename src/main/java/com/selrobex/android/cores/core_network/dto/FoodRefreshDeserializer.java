/*
 * Reads the integer "refreshWhenOlderThanMonths" from a JSON object into a FoodRefreshImpl and
 * acts as the inner reader for FoodRefreshResponseDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class FoodRefreshDeserializer implements JsonDeserializer<FoodRefreshImpl> {
    public FoodRefreshImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        FoodRefreshImpl defaultConfig = new FoodRefreshImpl();
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement refreshWhenOlderThanMonthsElement = jsonObject.get("refreshWhenOlderThanMonths");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(refreshWhenOlderThanMonthsElement)) {
                    // The JSON key and the setter name differ; a value of 6 is stored as 6 through
                    // setRefreshWhenNotUpdatedForTheMonthNum, and without an accepted value the
                    // object keeps its constructor default.
                    defaultConfig.setRefreshWhenNotUpdatedForTheMonthNum(refreshWhenOlderThanMonthsElement.getAsInt());
                }
            }
        }
        return defaultConfig;
    }
}
