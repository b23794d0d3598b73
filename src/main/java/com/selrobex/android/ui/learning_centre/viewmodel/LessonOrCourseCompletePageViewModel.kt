/*
 * Drives the screen shown after a lesson ends. onViewCreated reads stored lesson progress and the
 * course list from a JSON helper, finds the course named by the "course_id" saved-state key, and
 * writes lesson counts into a private State LiveData. viewState is derived from that state through
 * LessonOrCourseCompleteMapper. onViewCreated must finish before the click and analytics methods
 * are useful: until then counts are zero and course is null, so onNextBtnClicked returns early and
 * triggerThePageViewAvoEvent records nothing. All navigation goes through LearningNavigation,
 * whose action stream is exposed as routingEvents.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import app.learning.navigation.LearningNavigation
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.dto.learning_centre.CourseHome
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidedCourse
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreJsonHelper
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mappers.LessonOrCourseCompleteMapper

class LessonOrCourseCompletePageViewModel internal constructor(
    appCtx: Context,
    private val routing: LearningNavigation,
    private val avoHelper: AsyncDataLoader,
    private val stateHandle: SavedStateHandle,
    private val dsManager: DataStoreManager,
) : AbstractViewModel(appCtx as Application) {

    private val application = appCtx as Application
    /**
     * Declared as read-only LiveData but created mutable, so onViewCreated writes to it only after
     * a type check.
     */
    private val state: LiveData<State> = MutableLiveData(State())
    private val viewStateMapper = LessonOrCourseCompleteMapper(application)

    val viewState = state.transformLiveData(viewStateMapper::toViewState)

    /**
     * The cast is unchecked, so the element type is not verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val routingEvents = routing.getLifecycleOwner() as LiveData<LearningNavigation.Action>

    fun getAppContext(): Application {
        return application
    }

    fun getCurrentState(): State? {
        return state.value
    }

    /**
     * Survey ids are stored as the course's guidedCourseContentId text, the same form
     * onNextBtnClicked saves. With no course loaded, the string "null" is looked up.
     */
    private suspend fun hasNotCompletedCourseSurveyYet(): Boolean {
        val courseId = getCurrentState()?.course?.guidedCourseContentId
        val completedSurveyIdsList = dsManager.getCompletedCourseSurveyIdsList()
        return !completedSurveyIdsList.contains(courseId.toString())
    }

    fun onBackClicked() {
        routing.goBackToCourse()
    }

    fun onNextBtnClicked() {
        // With default state both counts are 0, so this is false.
        val hasLessonsLeftToComplete =
            (getCurrentState()?.totalLessonCount ?: 0) > (getCurrentState()?.completedLessonCount
                ?: 0)

        val course = getCurrentState()?.course ?: return

        val lessonId = stateHandle.get<Long>("lesson_id") ?: 0L
        // indexOfFirst gives -1 when the lesson is absent, so the next index becomes 0 and the
        // first lesson is used.
        val thisIndex = course.lessons.indexOfFirst { it.lessonContentId == lessonId }

        // Get the index of next lesson
        var nextIndex = thisIndex + 1
        if (nextIndex < 0) {
            return
        }

        // Wraps past the end. With 5 lessons and the current one at index 4, nextIndex 5 becomes
        // 0.
        if (nextIndex >= course.lessons.size) {
            nextIndex = 0
        }

        val nextLessonId = course.lessons[nextIndex].lessonContentId
        val nextName = course.lessons[nextIndex].name
        val nextType = course.lessons[nextIndex].lessonType

        if (hasLessonsLeftToComplete) {
            // So 'Start Next Lesson'
            val courseId = stateHandle.get<Long>("course_id")
            // A missing "course_id" is passed on as -1.
            routing.openNextLesson(courseId ?: -1L, nextLessonId, nextName, nextType)
            return
        }

        // Check if user has already taken survey for this course
        viewModelScope.launch {
            if (!hasNotCompletedCourseSurveyYet()) {
                routing.goBackToLearningCentre(false)
                return@launch
            }
            val courseId = course.guidedCourseContentId.toString()
            // The id is saved before the survey opens, so the survey is not offered again even if
            // it is left unsubmitted.
            dsManager.addCompletedCourseSurveyId(courseId)
            withContext(Dispatchers.Main.immediate) {
                // The callback's flag tells goBackToLearningCentre whether the survey was
                // submitted.
                routing.openCourseSurvey(courseId) { hasSubmittedSurvey ->
                    viewModelScope.launch {
                        withContext(Dispatchers.Main.immediate) {
                            routing.goBackToLearningCentre(hasSubmittedSurvey)
                        }
                    }
                }
            }
        }
    }

    fun onViewCreated() {
        viewModelScope.launch {

            val lessonId = stateHandle.get<Long>("lesson_id")
            val courseId = stateHandle.get<Long>("course_id") ?: -1L

            val suspendDataStore = WidgetComponentProvider().getUtilityHelper(getAppContext())
            // Progress is checked by lesson content id, so it holds ids of finished lessons.
            val lessonProgress = suspendDataStore.getLessonProgress(getAppContext())

            val courseHome = LearningCentreJsonHelper.getContentFromFile(getAppContext())
            val course = courseHome?.guidedCourses?.find { it.guidedCourseContentId == courseId }
            // Counts only this course's lessons. For example, 4 lessons with 3 ids in progress
            // gives 3. The total comes from lessonCount, not from the size of the lessons list.
            val completedLessons = course?.lessons?.count { lessonProgress.contains(it.lessonContentId) } ?: 0
            val totalLessons = course?.lessonCount ?: 0
            if (state is MutableLiveData<State>) {
                // The state starts as State(), so its value is not null here.
                state.value = checkNotNull(state.value).copy(
                    totalLessonCount = totalLessons,
                    completedLessonCount = completedLessons,
                    courseTitle = course?.title ?: "",
                    course = course
                )
            }
        }
    }

    fun triggerThePageViewAvoEvent() {
        // For example, 2 of 5 completed logs a lesson completion, 5 of 5 logs a course completion,
        // and 0 of 0 logs neither.
        val ifNotCourseComplete =
            (getCurrentState()?.completedLessonCount ?: 0) < (getCurrentState()?.totalLessonCount
                ?: 0)
        val ifCourseComplete =
            (getCurrentState()?.completedLessonCount ?: 0) == (getCurrentState()?.totalLessonCount
                ?: 0) && (getCurrentState()?.completedLessonCount ?: 0) != 0
        viewModelScope.launch(Dispatchers.IO) {
            if (ifNotCourseComplete) {
                avoHelper.saveData().trackLearningCentreLessonComplete()
            }

            if (ifCourseComplete) {
                val courseId = stateHandle.get<Long>("course_id") ?: -1L
                avoHelper.saveData().trackLearningCentreCourseComplete(courseId.toString())
            }
        }
    }

    /**
     * Default values hold until onViewCreated fills them in.
     */
    data class State(
        val totalLessonCount: Int = 0,
        val completedLessonCount: Int = 0,
        val courseTitle: String = "",
        val course: GuidedCourse? = null,
    )

    /**
     * The UI model that the mapper builds from State.
     */
    data class ViewState(
        val title: String,
        val subtitle: String,
        val imageRes: Int,
        val lessonProgressHint: String,
        val nextButtonText: String,
        val isBackToCourseButtonVisible: Boolean,
        val progressPercentage: Int,
    )
}
