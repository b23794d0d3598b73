package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils

/**
 * Logs one view event; isNonInteraction false counts it as user interaction.
 */
suspend fun SyleNorViewModel.trackPageView2() {
    IAnalyticsUtils.trackEvent(
        getContext().applicationContext,
        "exercise_diary",
        category = "exercise_diary",
        isNonInteraction = false,
        action = "view"
    )
}
