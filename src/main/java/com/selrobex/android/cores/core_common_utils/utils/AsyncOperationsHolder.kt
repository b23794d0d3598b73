package com.selrobex.android.cores.core_common_utils.utils

object AsyncOperationsHolder {
    /**
     * The same calculator as TrackingHolder.tracker (the one CounterApplication sets), under
     * another name.
     */
    @JvmStatic
    var asyncOperations: NutritionCalculator
        get() = TrackingHolder.tracker
        set(value) {
            TrackingHolder.tracker = value
        }
}
