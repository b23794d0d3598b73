/*
 * Maps a learning-centre JSON object onto a new LearningCentre: two string fields, a nested
 * Explore and top-level collection and guided course lists. Each key is copied only when hasValue
 * accepts it, otherwise the object's default stays. The Explore and both lists reuse the same
 * deserializer classes that ExploreDeserializer uses, so the top-level lists and those inside
 * explore are parsed the same way but kept as separate lists.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LearningCentreDeserializer : JsonDeserializer<LearningCentre> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LearningCentre {
        val learningCentre = LearningCentre()
        // asJsonObject throws if the root isn't a JSON object, so a bare array or primitive fails
        // the whole call.
        val obj = json.asJsonObject
        val languageLocaleElement = obj["languageLocale"]
        if (GeneralUtilsHolder.generalUtils.hasValue(languageLocaleElement)) {
            // asString also accepts a number or boolean primitive and returns its text, so a
            // locale sent as 5 becomes "5".
            learningCentre.languageLocale = languageLocaleElement.asString
        }
        val guidElement = obj["guid"]
        if (GeneralUtilsHolder.generalUtils.hasValue(guidElement)) {
            learningCentre.guid = guidElement.asString
        }
        val exploreElement = obj["explore"]
        if (GeneralUtilsHolder.generalUtils.hasValue(exploreElement)) {
            learningCentre.explore = ExploreDeserializer().deserialize(exploreElement, Explore::class.java, context)
        }
        val collectionCoursesElement = obj["collectionCourses"]
        if (GeneralUtilsHolder.generalUtils.hasValue(collectionCoursesElement)) {
            val list = mutableListOf<CollectionCourse>()
            collectionCoursesElement.asJsonArray.forEach {
                list.add(CollectionCourseDeserializer().deserialize(it, CollectionCourse::class.java, context))
            }
            learningCentre.collectionCourses = list
        }
        val guidedCoursesElement = obj["guidedCourses"]
        if (GeneralUtilsHolder.generalUtils.hasValue(guidedCoursesElement)) {
            val list = mutableListOf<GuidedCourse>()
            guidedCoursesElement.asJsonArray.forEach {
                list.add(GuidedCourseDeserializer().deserialize(it, GuidedCourse::class.java, context))
            }
            learningCentre.guidedCourses = list
        }
        return learningCentre
    }

    companion object
}
