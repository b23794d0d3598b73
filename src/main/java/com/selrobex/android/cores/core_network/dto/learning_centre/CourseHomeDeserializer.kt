/*
 * Builds a CourseHome from a Gson object by filling a default instance field by field. The locale
 * and guid are copied as strings, explore goes through ExploreDeserializer, and the two course
 * arrays are read element by element through CollectionCourseDeserializer and
 * GuidedCourseDeserializer. Those nested deserializers are constructed and called directly rather
 * than through the context, which is only passed on to them. Each key that is absent or fails
 * hasValue keeps its default, so a partial response still yields a complete object.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CourseHomeDeserializer: JsonDeserializer<CourseHome> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CourseHome {
        val courseHome = CourseHome()
        val courseHomeJsonElem = json.asJsonObject

        val languageLocaleJson = courseHomeJsonElem.get(LOCALE_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(languageLocaleJson)) {
            courseHome.languageLocale = languageLocaleJson.asString
        }

        val guidJson = courseHomeJsonElem.get(GUID_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(guidJson)) {
            courseHome.guid = guidJson.asString
        }

        val exploreJson = courseHomeJsonElem.get(EXPLORE_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(exploreJson)) {
            val exploreDeserializer = ExploreDeserializer()
            // The target type is given as Explore's class, and the context handed on may be null
            // because the parameter allows it.
            val v = exploreDeserializer.deserialize(exploreJson, Explore::class.java, context)

            courseHome.explore = v
        }

        val collCourseListJson = courseHomeJsonElem.get(COLLECTION_COURSES_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(collCourseListJson)) {
            val collCourseList = mutableListOf<CollectionCourse>()
            // asJsonArray throws if the key holds something other than an array, which ends the
            // whole deserialization rather than just this list.
            val collCourseJsonArray = collCourseListJson.asJsonArray

            // Elements are added in array order, so a three-element array gives a three-item list,
            // and an empty array replaces the default with an empty list.
            for (jsonElem in collCourseJsonArray) {
                val collCourseDeserializer = CollectionCourseDeserializer()
                val v = collCourseDeserializer
                    .deserialize(jsonElem, CollectionCourse::class.java, context)
                collCourseList.add(v)
            }

            courseHome.collectionCourses = collCourseList
        }

        val guidedCourseListJson = courseHomeJsonElem.get(GUIDED_COURSES_KEY_NAME)
        if (GeneralUtilsHolder.generalUtils.hasValue(guidedCourseListJson)) {
            val guideCourseList = mutableListOf<GuidedCourse>()
            val guideCourseJsonArray = guidedCourseListJson.asJsonArray

            for (jsonElem in guideCourseJsonArray) {
                val guidedCourseDeserializer = GuidedCourseDeserializer()
                val v = guidedCourseDeserializer
                    .deserialize(jsonElem, GuidedCourse::class.java, context)
                guideCourseList.add(v)
            }

            courseHome.guidedCourses = guideCourseList
        }

        return courseHome
    }

    companion object {
        private const val LOCALE_KEY_NAME = "languageLocale"
        private const val GUID_KEY_NAME = "guid"
        private const val EXPLORE_KEY_NAME = "explore"
        private const val COLLECTION_COURSES_KEY_NAME = "collectionCourses"
        private const val GUIDED_COURSES_KEY_NAME = "guidedCourses"
    }
}
