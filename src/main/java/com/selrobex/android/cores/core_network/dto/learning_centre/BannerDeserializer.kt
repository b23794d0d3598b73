/*
 * Turns a Gson banner object into a CourseHeader by starting from a default instance and copying
 * the title and subtitle strings in only when their keys pass hasValue. No state is kept between
 * calls, so one instance can serve any number of banners.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a CourseHeader from a banner object. Any key that is missing or fails hasValue leaves
 * that field at its default.
 */
class BannerDeserializer: JsonDeserializer<CourseHeader> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CourseHeader {
        val courseHomeHeader = CourseHeader()
        // asJsonObject throws if the banner element is not a JSON object, so only objects reach
        // the key lookups below.
        val bannerJsonElem = json.asJsonObject

        val bannerTitleJson = bannerJsonElem.get(BANNER_TITLE_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(bannerTitleJson)) {
            courseHomeHeader.title = bannerTitleJson.asString
        }

        val subtitleJson = bannerJsonElem.get(BANNER_SUBTITLE_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(subtitleJson)) {
            courseHomeHeader.subtitle = subtitleJson.asString
        }

        return courseHomeHeader
    }

    companion object {
        private const val BANNER_TITLE_KEY_NAME = "title"
        private const val BANNER_SUBTITLE_KEY_NAME = "subtitle"
    }
}
