/*
 * Starts an asynchronous week load through the given MealSyncManager. The week start day comes
 * from the shared general utilities, so the range follows the app-wide setting.
 */
package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.MealSyncManager

internal suspend fun loadWeekAfterConfirm(
    googleHealthConnectHelper: MealSyncManager,
    nonNullContext: Context
) {
    val generalUtils = GeneralUtilsHolder.generalUtils
    googleHealthConnectHelper.loadWeekAsync(
        nonNullContext,
        generalUtils.weekStartDay
    )
}
