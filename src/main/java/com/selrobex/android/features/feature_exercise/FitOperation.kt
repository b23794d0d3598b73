package com.selrobex.android.features.feature_exercise

/**
 * One request queued by [FitSupport.syncToFit] and sent by [FitSupport.syncPending]. [steps] holds
 * the day the request is for, [calories] the calories expended and [distance] the weight; a
 * negative value or Double.MIN_VALUE means "not given". A request made for the day alone
 * ([isEmpty3]) clears that day's weight in Google Fit before anything is written.
 */
class FitOperation(
    val steps: Int,
    val calories: Double,
    val distance: Double,
    val nutritions: Map<String, Double>,
    val isEmpty3: Boolean = false,
) {
    constructor(dayOfYear: Int) : this(dayOfYear, Double.MIN_VALUE, Double.MIN_VALUE, emptyMap(), true)
}
