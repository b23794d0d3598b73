/*
 * Turns the view model's navigation calls into actions on one LiveData, which getLifecycleOwner
 * exposes for observing.
 */
package learning_centre

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.navigation.LearningNavigation
import com.selrobex.android.util.SingleLiveEvent

/**
 * The learning navigation the DI graph hands LessonOrCourseCompletePageViewModel: each call posts
 * its Action once, for LessonOrCourseCompletePageRouter to carry out.
 */
class LessonOrCourseCompletePageRouting : LearningNavigation {
    private val actions: MutableLiveData<LearningNavigation.Action> = SingleLiveEvent()

    override fun getLifecycleOwner(): LiveData<*> = actions

    override fun openCourseSurvey(courseId: String, onSurveyDismissed: (Boolean) -> Unit) {
        // Assigning value goes through LiveData.setValue, which must be called on the main thread.
        actions.value = LearningNavigation.Action.GoCourseSurvey(courseId, onSurveyDismissed)
    }

    override fun goBackToCourse() {
        actions.value = LearningNavigation.Action.GoBackToCourse
    }

    override fun goBackToLearningCentre(shouldShowSurveySubmittedSnackbar: Boolean) {
        actions.value = LearningNavigation.Action.GoBackToLearningCentreExplore(shouldShowSurveySubmittedSnackbar)
    }

    override fun openNextLesson(courseId: Long, lessonId: Long, lessonTitle: String, lessonType: String) {
        // The action takes lessonId before courseId, the reverse of this method's parameters, so
        // the two Long arguments must stay in this order when either side changes.
        actions.value = LearningNavigation.Action.GoToNextLesson(lessonId, courseId, lessonTitle, lessonType)
    }
}
