package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel

/**
 * Passes the default param and collections list through to the view state without change.
 */
class AllCollectionsMapper(private val context: Context) {
    fun map(state: AllCollectionsPageViewModel.State): AllCollectionsPageViewModel.ViewState = AllCollectionsPageViewModel.ViewState(state.defaultParam, state.collectionsList)
}
