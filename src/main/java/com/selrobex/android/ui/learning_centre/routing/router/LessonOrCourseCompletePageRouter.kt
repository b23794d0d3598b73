/*
 * Carries out the steps that follow a finished lesson or course. Going back to the course or on to
 * the next lesson ends the host activity with RESULT_OK. The next-lesson case attaches the lesson
 * and course ids, title and type for the caller to read. The survey action shows a bottom sheet on
 * the parent fragment manager. Returning to explore looks up the last selected bottom-navigation
 * tab in a coroutine, then moves to the main dispatcher to hand an intent to the fragment's
 * goToBottomNavTab.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.factories.WidgetComponentProvider
import app.learning.navigation.LearningNavigation
import com.selrobex.android.ui.learning_centre.survey.LearningCentreSurveyBottomSheetDialog
import com.selrobex.android.ui.learning_centre.ui.fragment.LessonOrCourseCompletePageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LessonOrCourseCompletePageRouter(
    val fragment: LessonOrCourseCompletePageFragment,
    action: LiveData<LearningNavigation.Action>
) {
    init {
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: LearningNavigation.Action) {
        when (action) {
            is LearningNavigation.Action.GoToNextLesson -> goToNextLesson(
                action.lessonId,
                action.courseId,
                action.lessonTitle,
                action.lessonType
            )
            is LearningNavigation.Action.GoBackToCourse -> goBackToCourse()
            is LearningNavigation.Action.GoCourseSurvey -> openCourseSurvey(action.courseId, action.onSurveyDismissed)
            is LearningNavigation.Action.GoBackToLearningCentreExplore -> goBackToLearningCentreExplore(action.shouldShowSurveySubmittedSnackbar)
        }
    }

    private fun goBackToCourse() {
        // If the fragment is detached, activity is null and the action is silently dropped.
        fragment.activity?.let { activity ->
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun goBackToLearningCentreExplore(shouldShowSurveySuccessSnackbar: Boolean) {
        // The context is captured before launching because the tab lookup needs it. With no
        // context, nothing is launched.
        fragment.context?.let {
            // the fragment itself serves as the coroutine scope
            fragment.launch {
                val lastTab = WidgetComponentProvider().getUtilityHelper(it).getBottomNavigationLastSelectedTab(it)

                // Main.immediate runs the block at once when already on the main thread and
                // dispatches to it otherwise, so the intent and tab switch always run on the main
                // thread.
                withContext(Dispatchers.Main.immediate) {
                    val intent = Intent()
                    intent.putExtra(
                        "should_launch_learning_centre", true
                    )
                    intent.putExtra(
                        "should_show_survey_submitted_snackbar", shouldShowSurveySuccessSnackbar
                    )
                    fragment.goToBottomNavTab(intent, lastTab.fetchIndexInBottomNav())
                }
            }
        }
    }

    /**
     * The four extras are the only data the caller receives, so their keys must match what the
     * receiving side reads.
     */
    private fun goToNextLesson(lessonId: Long, courseId: Long, lessonTitle: String, lessonType: String) {
        val intent = Intent()
        intent.putExtra("extra_lesson_content_id", lessonId)
        intent.putExtra("extra_course_content_id", courseId)
        intent.putExtra("extra_lesson_title", lessonTitle)
        intent.putExtra("extra_lesson_type", lessonType)
        fragment.activity?.let { activity ->
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * onSurveyDismissed comes straight from the action, so the dialog reports its Boolean result
     * back to whoever emitted GoCourseSurvey.
     */
    private fun openCourseSurvey(courseId: String, onSurveyDismissed: (Boolean) -> Unit) {
        LearningCentreSurveyBottomSheetDialog().apply {
            onResult = onSurveyDismissed
            // The course id travels under the same string that is used below as the fragment tag.
            arguments = bundleOf("EvdaTecSurveyBottomSheetDialog" to courseId)
            show(
                fragment.parentFragmentManager,
                "EvdaTecSurveyBottomSheetDialog"
            )
        }
    }
}
