/*
 * Converts the given me-page state with the model's state mapper and emits the result to LiveData
 * observers.
 */
package com.selrobex.android.ui.me_page.viewmodel

import androidx.lifecycle.LiveDataScope

internal suspend fun emitViewState(
    scope: LiveDataScope<MeFragmentViewModel.MeState>,
    model: MeFragmentViewModel,
    currentState: MeFragmentViewModel.MeState
) {
    val viewState = model.stateMapper.toViewState(currentState)
    scope.emit(viewState)
}
