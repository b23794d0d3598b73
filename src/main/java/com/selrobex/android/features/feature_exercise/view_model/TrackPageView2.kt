/*
 * Logs one view event for the exercise diary page through the analytics utility, using the
 * application context.
 */
package com.selrobex.android.features.feature_exercise.view_model

import android.app.Application
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils

suspend fun ExerciseViewModel.trackPageView2() {
    IAnalyticsUtils.trackEvent(
        getApplication<Application>().applicationContext,
        "exercise_diary",
        pageTitle = "exercise_diary",
        action = "view"
    )
}
