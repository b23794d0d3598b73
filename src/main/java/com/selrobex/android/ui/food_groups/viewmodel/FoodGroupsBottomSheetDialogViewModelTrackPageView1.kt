/*
 * Suspending page-view tracking step that takes a coroutine scope and reads the analytics
 * companion object.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the IDE from flagging the explicit Companion reference below.
 */
@Suppress("RedundantCompanionReference")
private class FoodGroupsBottomSheetDialogViewModelTrackPageView1() {
    suspend operator fun invoke(scope: CoroutineScope) {
        val analyticsCompanion: IAnalyticsUtils.Companion = IAnalyticsUtils.Companion
        throw NullPointerException()
    }
}
