/*
 * Builds the view state by copying defaultParam and featuredCoursesList from the page State,
 * unchanged and in constructor order.
 */
package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel

class FeaturedCoursesMapper(private val context: Context) {
    fun toViewState(state: FeaturedCoursesPageViewModel.State): FeaturedCoursesPageViewModel.ViewState = FeaturedCoursesPageViewModel.ViewState(state.defaultParam, state.featuredCoursesList)
}
