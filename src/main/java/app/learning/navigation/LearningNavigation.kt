package app.learning.navigation

import androidx.lifecycle.g0_2
import rn.l_2

/**
 * Navigation callbacks for the learning flow. Each LearningAction matches one method below and
 * carries the same arguments.
 */
interface LearningNavigation {
    sealed interface LearningAction {
        data class GoToNextLesson(
            val lessonId: Long,
            val courseId: Long,
            val lessonTitle: String,
            val lessonType: String
        ) : LearningAction

        data class GoBackToEvdaTecExplore(val shouldShowSurveySubmittedSnackbar: Boolean) :
            LearningAction

        data object GoBackToCourse : LearningAction

        /**
         * courseId is a String here, while GoToNextLesson takes it as a Long.
         */
        data class GoCourseSurvey(val courseId: String, val onSurveyDismissed: l_2) :
            LearningAction
    }

    fun getLifecycleOwner(): g0_2<*>

    fun openCourseSurvey(courseId: String, onSurveyDismissed: l_2)

    fun goBackToCourse()

    fun goBackToEvdaTec(shouldShowSurveySubmittedSnackbar: Boolean)

    fun openNextLesson(
        courseId: Long,
        lessonId: Long,
        lessonTitle: String,
        lessonType: String,
    )
}
