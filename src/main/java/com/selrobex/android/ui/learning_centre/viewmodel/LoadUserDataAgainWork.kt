/*
 * Stores a fetched user progress record on the device. When a record is present, its guided course
 * bookmarks, lesson bookmarks and lesson progress go, in that order, to a utility helper built for
 * the view model's application.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_network.dto.learning_centre.UserProgress

class LoadUserDataAgainWork(
    private val dtoUserGetResponse: UserProgress?,
    private val model: LearningCentreMainViewModel
) {
    // Yields null when there is no user response to store.
    suspend fun execute(): Unit? {
        return dtoUserGetResponse?.run {
            val application = model.app()
            // A new provider is created for each of the three saves, and all three receive the
            // same application instance.
            WidgetComponentProvider().getUtilityHelper(application).saveGuidedCourseBookmarks(
                application,
                guidedCourseBookmarks
            )
            WidgetComponentProvider().getUtilityHelper(application).saveLessonBookmarks(
                application,
                lessonBookmarks
            )
            WidgetComponentProvider().getUtilityHelper(application).saveLessonProgress(
                application,
                lessonProgress
            )
        }
    }

}
