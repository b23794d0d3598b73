/*
 * Builds the view state by passing defaultParam and collectionsList from the page State through
 * unchanged, in constructor order.
 */
package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel

internal class AllCollectionsMapper(private val context: Context) {
    fun toViewState(state: AllCollectionsPageViewModel.State): AllCollectionsPageViewModel.ViewState = AllCollectionsPageViewModel.ViewState(state.defaultParam, state.collectionsList)
}
