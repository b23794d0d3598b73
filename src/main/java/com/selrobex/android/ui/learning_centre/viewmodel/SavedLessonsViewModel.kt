/*
 * Holds saved theory lessons in State, exposes them as viewState through SavedLessonsMapper, and
 * sends lesson taps to LessonNavigation. sortLessonList writes a title-sorted copy into
 * stateLiveData, and openLessonTheory reads that same state to find the tapped lesson's title and
 * parent ids.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.items.TheoryLessonItem
import app.learning.navigation.LessonNavigation
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import mappers.SavedLessonsMapper

class SavedLessonsViewModel(
    appCtx: Context,
    private val routing: LessonNavigation,
) : AbstractViewModel(appCtx as Application) {
    private val application = appCtx as Application

    /**
     * Starts with an empty list rather than null, so the checkNotNull in sortLessonList holds
     * unless null is set later.
     */
    private val stateLiveData = MutableLiveData<State>(State())
    private val viewStateMapper = SavedLessonsMapper(application)
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(viewStateMapper::toViewState)

    @Suppress("UNCHECKED_CAST")
    val routeEvents = routing.getLifecycleOwner() as LiveData<LessonNavigation.LessonAction>

    fun openLessonTheory(lessonContentId: Long) {
        val state = stateLiveData.value
        // If no lesson has this id, item is null and the lesson still opens by id, with an empty
        // title and null course and collection ids.
        val item = state?.lessonList?.find { it.lessonContentId == lessonContentId }
        routing.openLesson(
            lessonId = lessonContentId,
            lessonTitle = item?.title.orEmpty(),
            lessonType = "Theory",
            courseId = item?.courseContentId,
            collectionId = item?.collectionContentId
        )
    }

    fun sortLessonList(list: List<TheoryLessonItem>) {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(lessonList = list.sortedWith(LessonNameComparator()))
    }

    data class State(
        val lessonList: List<TheoryLessonItem> = emptyList()
    )

    data class ViewState(
        val lessonList: List<TheoryLessonItem>
    )

    /**
     * A comparator for TheoryLessonItem objects that sorts by lesson title
     */
    class LessonNameComparator : Comparator<TheoryLessonItem> {
        /**
         * Titles compare as strings and the comparison is case-sensitive, so "Zebra" sorts before
         * "apple"; a null title sorts before any non-null one.
         */
        override fun compare(a: TheoryLessonItem, b: TheoryLessonItem): Int {
            return compareValues(a.title, b.title)
        }
    }
}
