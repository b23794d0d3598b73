/*
 * Converts a JSON object with optional title and subtitle strings into a TitleSubtitle;
 * ExploreDeserializer uses it for the banner.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Fills title and subtitle of a TitleSubtitle. A key that hasValue rejects keeps the new
 * object's default value.
 */
class TitleSubtitleDeserializer : JsonDeserializer<TitleSubtitle> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): TitleSubtitle {
        val titleSubtitle = TitleSubtitle()
        // asJsonObject throws when the element isn't an object, such as a banner sent as a plain
        // string, so the enclosing Explore parse fails as well.
        val obj = json.asJsonObject
        val titleElement = obj["title"]
        if (GeneralUtilsHolder.generalUtils.hasValue(titleElement)) {
            titleSubtitle.title = titleElement.asString
        }
        val subtitleElement = obj["subtitle"]
        if (GeneralUtilsHolder.generalUtils.hasValue(subtitleElement)) {
            titleSubtitle.subtitle = subtitleElement.asString
        }
        return titleSubtitle
    }

    companion object
}
