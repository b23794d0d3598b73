package com.selrobex.android.ui.food_groups.viewmodel

/**
 * This class is stateless and takes no arguments, so every call behaves the same.
 */
private class FoodGroupsBottomSheetDialogViewModelSubmitChoice22() {
    suspend operator fun invoke() {
        // Nothing is done here.
    }
}
