/*
 * Holds the featured-courses page state for the UI. updateFeaturedCourses swaps the course list
 * inside the current State, and viewState is derived from stateLiveData by FeaturedCoursesMapper,
 * so observers see each new list. The state getter gives a direct read of the latest State.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.items.CourseItem
import app.learning.navigation.FeaturedCoursesPageRouting
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import mappers.FeaturedCoursesMapper

class FeaturedCoursesPageViewModel(appCtx: Context, private val routing: FeaturedCoursesPageRouting): AbstractViewModel(appCtx as Application) {
    private val application: Application = appCtx as Application

    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val mapper = FeaturedCoursesMapper(application)

    val viewState = stateLiveData.transformLiveData {mapper.toViewState(it)}

    val navigationEvents = routing.navigationEvents()

    val state: State?
        get() = stateLiveData.value

    /**
     * Passing an empty list clears the courses. defaultParam keeps its current value through the
     * copy.
     */
    fun updateFeaturedCourses(list: List<CourseItem>) {
        if (stateLiveData is MutableLiveData<State>) {
            // The value is never null here because stateLiveData is seeded with State(). The
            // assignment runs on the main thread, as LiveData requires for setting value.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(featuredCoursesList = list)
        }
    }

    data class State(val defaultParam: Boolean = false, val featuredCoursesList: List<CourseItem> = emptyList())

    data class ViewState(val defaultParam: Boolean, val featuredCoursesList: List<CourseItem>)

}
