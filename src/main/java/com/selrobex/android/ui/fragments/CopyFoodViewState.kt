/*
 * Immutable redux State for the copy-food screen; its defaults give an empty header with
 * everything else off, and changes are made through copy().
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.redux.State

data class CopyFoodViewState(
    val headerText: String = "",
    val showFirstDivider: Boolean = false,
    val showSecondDivider: Boolean = false,
    val isNextButtonEnabled: Boolean = false,
    val showToggle: Boolean = false,
    val toggleChecked: Boolean = false
) : State
