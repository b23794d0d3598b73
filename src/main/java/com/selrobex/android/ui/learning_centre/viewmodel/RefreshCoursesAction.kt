/*
 * Refreshes the view model's five course lists by reading each one from the model and assigning it
 * to its matching live data.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

class RefreshCoursesAction(private val model: LearningCentreMainViewModel) {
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
