/*
 * Declares the learning flow's navigation callbacks and a sealed set of Action values whose fields
 * mirror each callback's parameters.
 */
package app.learning.navigation

import androidx.lifecycle.LiveData

/**
 * Navigation callbacks for the learning flow. Each Action matches one method below and
 * carries the same arguments.
 */
interface LearningNavigation {
    sealed interface Action {
        data class GoToNextLesson(
            val lessonId: Long,
            val courseId: Long,
            val lessonTitle: String,
            val lessonType: String
        ) : Action

        data class GoBackToLearningCentreExplore(val shouldShowSurveySubmittedSnackbar: Boolean) :
            Action

        data object GoBackToCourse : Action

        /**
         * As a data class holding a lambda, equality also depends on the callback's identity, not
         * only courseId.
         */
        data class GoCourseSurvey(val courseId: String, val onSurveyDismissed: (Boolean) -> Unit) :
            Action
    }

    /**
     * Despite its name, this returns a LiveData of unknown value type, not a LifecycleOwner.
     */
    fun getLifecycleOwner(): LiveData<*>

    fun openCourseSurvey(courseId: String, onSurveyDismissed: (Boolean) -> Unit)

    fun goBackToCourse()

    fun goBackToLearningCentre(shouldShowSurveySubmittedSnackbar: Boolean)

    /**
     * Parameters run courseId before lessonId, the reverse of GoToNextLesson, so mapping an action
     * onto this call should pass them by name.
     */
    fun openNextLesson(
        courseId: Long,
        lessonId: Long,
        lessonTitle: String,
        lessonType: String,
    )
}
