/*
 * Holds an index and two flags, all starting at zero or false.
 */
package com.selrobex.android.features.feature_onboarding

data class RdiLoadingState(
    val currentIndex: Int = 0,
    val isScreenShowing: Boolean = false,
    val isShowMyPlanButtonClicked: Boolean = false,
)
