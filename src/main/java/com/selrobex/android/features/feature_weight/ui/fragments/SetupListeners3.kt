/*
 * Suspending extension that passes the given view to loadNextPeriod.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.View

suspend fun WeightHistoryFragment.setupListeners3(view: View) {
    loadNextPeriod(view)
}
