package com.selrobex.android.cores.core_network.dto.learning_centre

/**
 * The top-level course lists are held apart from the lists inside explore.
 */
class CourseHome(
    var languageLocale: String = "",
    var guid: String = "",
    var explore: Explore = Explore(),
    var collectionCourses: List<CollectionCourse> = listOf(),
    var guidedCourses: List<GuidedCourse> = listOf()
)

/** The learning centre's content under the names its readers use. */
typealias LearningCentre = CourseHome

typealias RootContainer = CourseHome
