/*
 * Plain course record with mutable fields and empty defaults, filled in by a JSON deserializer.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

class CollectionCourse(
    var collectionCourseId: Long = 0L,
    var title: String = "",
    var description: String = "",
    var courseThumbnailUrl: String = "",
    var lessons: List<Lesson> = emptyList()
)
