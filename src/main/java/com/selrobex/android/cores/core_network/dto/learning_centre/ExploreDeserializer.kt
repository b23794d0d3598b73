/*
 * Builds an Explore from a JSON object by copying a banner and two course lists, each only when
 * hasValue accepts its element; a missing or rejected key leaves the Explore default. Nested
 * values are built by fresh deserializer instances called directly, so context is only passed
 * along to them.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ExploreDeserializer : JsonDeserializer<Explore> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Explore {
        val explore = Explore()
        val obj = json.asJsonObject
        val bannerElement = obj["banner"]
        if (GeneralUtilsHolder.generalUtils.hasValue(bannerElement)) {
            explore.banner = TitleSubtitleDeserializer().deserialize(bannerElement, TitleSubtitle::class.java, context)
        }
        val collectionCoursesElement = obj["collectionCourses"]
        if (GeneralUtilsHolder.generalUtils.hasValue(collectionCoursesElement)) {
            val list = mutableListOf<CollectionCourse>()
            // Elements become CollectionCourse entries in array order; a value that isn't a JSON
            // array makes asJsonArray throw, which aborts the whole Explore.
            collectionCoursesElement.asJsonArray.forEach {
                list.add(CollectionCourseDeserializer().deserialize(it, CollectionCourse::class.java, context))
            }
            explore.collectionCourses = list
        }
        val guidedCoursesElement = obj["guidedCourses"]
        if (GeneralUtilsHolder.generalUtils.hasValue(guidedCoursesElement)) {
            val list = mutableListOf<GuidedCourse>()
            guidedCoursesElement.asJsonArray.forEach {
                list.add(GuidedCourseDeserializer().deserialize(it, GuidedCourse::class.java, context))
            }
            explore.guidedCourses = list
        }
        return explore
    }

    companion object
}
