/*
 * Wraps ViewStateMapper as a plain function type, so callers can invoke it directly to turn a
 * state into a view state.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel

import com.selrobex.android.ui.ai_assistant.ui.ViewStateMapper

internal class ViewStateFunction(
    private val mapper: ViewStateMapper
) : (SmartAssistantViewModel.State) -> SmartAssistantViewModel.ViewState {
    override fun invoke(state: SmartAssistantViewModel.State): SmartAssistantViewModel.ViewState =
        mapper.toViewState(state)
}
