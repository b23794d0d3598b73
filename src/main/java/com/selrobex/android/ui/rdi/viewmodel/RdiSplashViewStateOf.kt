/*
 * Maps a view model state to its view state through the mapper.
 */
package com.selrobex.android.ui.rdi.viewmodel

import com.selrobex.android.ui.rdi.ui.RdiSplashStateMapper

internal fun RdiSplashStateMapper.viewStateOf(
    state: RdiSplashFragmentViewModel.State,
): RdiSplashFragmentViewModel.ViewState = toViewState(state)
