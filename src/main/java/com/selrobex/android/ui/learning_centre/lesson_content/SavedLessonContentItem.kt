/*
 * One saved entry as Gson serializes it; only lessonContentId is required.
 */
package com.selrobex.android.ui.learning_centre.lesson_content

data class SavedLessonContentItem(
    val lessonContentId: Long,
    val courseContentId: Long? = null,
    val collectionContentId: Long? = null,
    val lessonOrder: Int? = null
)
