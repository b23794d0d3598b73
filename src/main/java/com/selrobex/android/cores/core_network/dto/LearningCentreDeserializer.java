/*
 * Builds a LearningCentreRemoteConfig from the list found under "evdaTec" and leaves the list
 * parsing to EnabledLanguagesDeserializer.
 */
package com.selrobex.android.cores.core_network.dto;

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public final class LearningCentreDeserializer implements JsonDeserializer<LearningCentreRemoteConfig> {
    public LearningCentreRemoteConfig deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement learningCentreElement = jsonObject.get("evdaTec");
                // Used when evdaTec is missing or invalid, so a valid object always gets a
                // list from emptyList() or the list deserializer.
                List learningCentres = kotlin.collections.CollectionsKt.emptyList();
                if (GeneralUtilsHolder.getGeneralUtils().hasValue(learningCentreElement)) {
                    // The outer type argument is passed unchanged to the list deserializer along
                    // with the context.
                    learningCentres = new EnabledLanguagesDeserializer().deserialize(learningCentreElement, type, context);
                }
                // Unlike the sibling readers, the result is constructed with its list rather than
                // filled through setters.
                return new LearningCentreRemoteConfig(learningCentres);
            }
        }
        // A null input takes this path and uses the no-argument constructor, so its list comes
        // from that constructor and not from emptyList.
        return new LearningCentreRemoteConfig();
    }
}
