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

/** The user's course bookmarks and progress under the names its readers use. */
typealias Progress = UserProgress

typealias CourseUserProgress = UserProgress
