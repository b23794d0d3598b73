/*
 * Adapts ExerciseStateMapper.toViewState into a plain Function1 from State to ViewState, so the
 * mapping can be passed as a function value.
 */
package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper

private class ExerciseViewModelViewState1(private val receiver: ExerciseStateMapper) : kotlin.jvm.functions.Function1<ExerciseViewModel.State, ExerciseViewModel.ViewState> {
    override operator fun invoke(p0: ExerciseViewModel.State): ExerciseViewModel.ViewState {
        return receiver.toViewState(p0)
    }
}
