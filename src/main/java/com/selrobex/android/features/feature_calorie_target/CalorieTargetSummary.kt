package com.selrobex.android.features.feature_calorie_target

/** The view page's display state under the name the view composable (CalorieTargetContent) uses. */
typealias CalorieTargetSummary = ViewPageState
