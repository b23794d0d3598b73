/*
 * Builds a GoogleHealthConnectPermissionsCounter from a JSON object holding up to four integer
 * counters, two for writing and two for reading health data. A fresh counter is created first and
 * each key is copied onto it on its own, so a partial object fills only the counters it names, and
 * a null input returns the fresh counter untouched.
 */
package com.selrobex.android.cores.core_entity.model;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class CounterSettingsDeserializer implements JsonDeserializer<GoogleHealthConnectPermissionsCounter> {
    public GoogleHealthConnectPermissionsCounter deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        GoogleHealthConnectPermissionsCounter healthConnectPermissionsCounter = new GoogleHealthConnectPermissionsCounter();
        // A null element skips all parsing and returns the counter as its no-argument constructor
        // left it.
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement writeNutritionElement = jsonObject.get("write_nutrition_counter");
                // The setter runs only when hasValue accepts the element; a missing key makes get
                // return null, and the counter keeps its earlier value.
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(writeNutritionElement)) {
                    // getAsInt converts through Gson, so 3.0 or "3" both become 3, while a
                    // non-numeric string throws and ends the whole deserialization.
                    healthConnectPermissionsCounter.setWriteNutritionCounter(writeNutritionElement.getAsInt());
                }
                JsonElement writeTotalCaloriesElement = jsonObject.get("write_total_calories_burned_counter");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(writeTotalCaloriesElement)) {
                    healthConnectPermissionsCounter.setWriteTotalCaloriesBurnedCounter(writeTotalCaloriesElement.getAsInt());
                }
                JsonElement readTotalCaloriesElement = jsonObject.get("read_total_calories_burned_counter");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(readTotalCaloriesElement)) {
                    healthConnectPermissionsCounter.setReadTotalCaloriesBurnedCounter(readTotalCaloriesElement.getAsInt());
                }
                JsonElement readStepsElement = jsonObject.get("read_steps_counter");
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(readStepsElement)) {
                    healthConnectPermissionsCounter.setReadStepsCounter(readStepsElement.getAsInt());
                }
            }
        }
        return healthConnectPermissionsCounter;
    }
}
