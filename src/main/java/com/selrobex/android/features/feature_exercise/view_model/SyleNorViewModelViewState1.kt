package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.features.feature_exercise.mapper.SyleNorStateMapper

/**
 * Wraps the mapper as a plain function so State-to-ViewState conversion can be passed around.
 */
private class SyleNorViewModelViewState1(private val receiver: SyleNorStateMapper) : kotlin.jvm.functions.Function1<SyleNorViewModel.State, SyleNorViewModel.ViewState> {
    override operator fun invoke(p0: SyleNorViewModel.State): SyleNorViewModel.ViewState {
        return receiver.toViewState(p0)
    }
}
