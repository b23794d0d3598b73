/*
 * Passes the State's course list into the view state unchanged.
 */
package mappers

import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel

class SavedCoursesMapper() {
    fun toViewState(state: SavedCoursesViewModel.State): SavedCoursesViewModel.ViewState = SavedCoursesViewModel.ViewState(state.courseList)
}
