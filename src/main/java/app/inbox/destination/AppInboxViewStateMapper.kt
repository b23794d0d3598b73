/*
 * Builds the inbox view state from view-model state, converting each message to its UI form in
 * order.
 */
package app.inbox.destination

import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel

class AppInboxViewStateMapper(
    private val appInboxMessageMapper: AppInboxMessageMapper
) {
    fun toViewState(state: TalvaNexViewModel.State): TalvaNexViewModel.ViewState {
        // The empty flag is read from the same list that is mapped, so it is true exactly when no
        // messages are passed on.
        return TalvaNexViewModel.ViewState(
            state.needToLoadMessages,
            state.messages.isEmpty(),
            state.messages.map { item -> appInboxMessageMapper.toUi(item) },
            state.desiredWidth
        )
    }
}
