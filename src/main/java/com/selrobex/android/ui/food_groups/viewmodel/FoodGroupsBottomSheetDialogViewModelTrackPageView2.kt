/*
 * Suspending step, run with a coroutine scope, that reads the analytics companion object for
 * page-view tracking.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Silences the IDE warning for naming Companion explicitly.
 */
@Suppress("RedundantCompanionReference")
private class FoodGroupsBottomSheetDialogViewModelTrackPageView2() {
    suspend operator fun invoke(scope: CoroutineScope) {
        val analyticsCompanion: IAnalyticsUtils.Companion = IAnalyticsUtils.Companion
        throw NullPointerException()
    }
}
