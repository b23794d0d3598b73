/*
 * Builds the empty page's view state, whose only content is the State's defaultParam, passed
 * through unchanged.
 */
package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel

class LearningCentreEmptyPageMapper(private val context: Context) {
    fun toViewState(state: EvdaTecEmptyPageViewModel.State): EvdaTecEmptyPageViewModel.ViewState = EvdaTecEmptyPageViewModel.ViewState(state.defaultParam)
}
