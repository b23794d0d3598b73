/*
 * Builds the saved lessons view state from the State's lesson list, passed through unchanged.
 */
package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel

class SavedLessonsMapper(private val context: Context) {
    fun toViewState(state: SavedLessonsViewModel.State): SavedLessonsViewModel.ViewState = SavedLessonsViewModel.ViewState(state.lessonList)
}
