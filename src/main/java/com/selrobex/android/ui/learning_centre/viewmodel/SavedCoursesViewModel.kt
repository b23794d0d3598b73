/*
 * Holds the saved course list for display. The list sits in a private State inside live data, and
 * a mapper turns each State into the ViewState that observers read. Updates replace the State with
 * a copy carrying the new list.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.items.CourseItem
import app.learning.navigation.LearningCentreRouting
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import mappers.SavedCoursesMapper

class SavedCoursesViewModel(
    appCtx: Context,
    private val routing: LearningCentreRouting
) : AbstractViewModel(appCtx as Application) {
    data class State(
        val courseList: List<CourseItem> = listOf()
    ) {
        fun withCourseList(courseList: List<CourseItem>): State =
            State(
                courseList = courseList
            )
    }

    private val stateData: LiveData<State> = MutableLiveData(State())
    val state: State? get() = stateData.value

    private val stateMapper: SavedCoursesMapper = SavedCoursesMapper()

    /**
     * The courses value is read from routing once, when the view model is built.
     */
    val courses = routing.getCourses()

    data class ViewState(
        val courseList: List<CourseItem>
    )

    val viewState: LiveData<ViewState> = stateData.transformLiveData(stateMapper::toViewState)

    fun updateCourseList(courseList: List<CourseItem>) {
        val data = stateData
        if (data is MutableLiveData) {
            // checkNotNull throws if the value is null. The value starts as a default State with
            // an empty list.
            data.value = checkNotNull(data.value).withCourseList(courseList)
        }
    }
}
