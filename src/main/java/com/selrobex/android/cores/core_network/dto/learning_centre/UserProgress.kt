package com.selrobex.android.cores.core_network.dto.learning_centre

/**
 * The id lists keep the server order, and duplicates are not removed.
 */
class UserProgress(
    var guid: String = "",
    var guidedCourseBookmarks: List<Long> = listOf(),
    var lessonBookmarks: List<Long> = listOf(),
    var lessonProgress: List<Long> = listOf()
)
