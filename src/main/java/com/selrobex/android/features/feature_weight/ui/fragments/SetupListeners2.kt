/*
 * Suspending extension that passes the given view to loadPreviousPeriod.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.View

suspend fun WeightHistoryFragment.setupListeners2(dummyLoadState: View) {
    loadPreviousPeriod(dummyLoadState)
}
