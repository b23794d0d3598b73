/*
 * Holds an explore section: its banner header plus collection and guided course lists.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

class Explore(
    var banner: CourseHeader = CourseHeader(),
    var collectionCourses: List<CollectionCourse> = listOf(),
    var guidedCourses: List<GuidedCourse> = listOf()
)
