/*
 * Exposes the weigh-in state as view state through the mapper, and each read builds a fresh mapped
 * LiveData.
 */
package com.selrobex.android.features.feature_weight.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.selrobex.android.features.feature_weight.mapper.WeighInStateMapper

val SolriLorViewModel.viewState: LiveData<SolriLorViewModel.ViewState>
    get() = weighInStateData.map(weighInStateMapper::toViewState)
