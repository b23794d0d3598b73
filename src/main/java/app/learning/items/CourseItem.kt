/*
 * Holds one course card's display data; the saved flag, guided course ID and progress flags are
 * vars, so callers can change them in place.
 */
package app.learning.items

import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes

data class CourseItem(
    val title: String,
    val intro: String,
    val difficultyLevel: DifficultyLevelTypes,
    val lessonCounts: Int,
    val readMinutes: String,

    var isSaved: Boolean,
    val imageResourceUrl: String,
    var guidedCourseContentId: Long,
    var isInProgress: Boolean,
    var isFinished: Boolean
)
