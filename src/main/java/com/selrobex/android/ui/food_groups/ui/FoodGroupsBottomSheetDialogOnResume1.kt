package com.selrobex.android.ui.food_groups.ui

import kotlinx.coroutines.CoroutineScope

/**
 * The scope parameter is accepted but never read.
 */
private class FoodGroupsBottomSheetDialogOnResume1() {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Nothing is done on resume.
    }
}
