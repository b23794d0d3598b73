/*
 * Sends the back-to-scan tracking event, using a value from UuidProvider as its date and the
 * analytics identifier and recognized foods from the current display state.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider

/**
 * Tracks the back to scan action.
 */
internal suspend fun trackBackToScan(fragment: FoodImageCaptureDisplayComposableFragment) {
    val avoInstance = fragment.avoHelper.saveData()
    val uuidProvider = UuidProvider.instance
    
    // Null state fields become empty values through orEmpty, so the event is still sent.
    avoInstance.trackSmartFoodScannedResultsBackToScan(
        date = uuidProvider.secondUuid,
        analyticsIdentifier = FoodImageCaptureDisplayComposableFragment.viewModelOf(fragment)
            .displayState.value.analyticsIdentifier.orEmpty(),
        recognizedFoods = FoodImageCaptureDisplayComposableFragment.viewModelOf(fragment)
            .displayState.value.recognizedFoodList.orEmpty()
    )
}
