/*
 * Repopulates the same five course lists as the course refresh action, reading each from the model
 * and writing it into its live data.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

class RefreshLessonProgressAction(private val model: LearningCentreMainViewModel) {
    /**
     * Assigning value directly means this must be called on the main thread.
     */
    fun execute() {
        model.allCoursesLiveData().value = model.allCourses()
        model.savedCoursesLiveData().value = model.savedCourses()
        model.inProgressCoursesLiveData().value = model.inProgressCourses()
        model.completedCoursesLiveData().value = model.completedCourses()
        model.recommendedCoursesLiveData().value = model.recommendedCourses()
    }
}
