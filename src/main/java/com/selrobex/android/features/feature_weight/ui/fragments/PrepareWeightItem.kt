/*
 * Asks dsManager to ensure data is loaded, using the parent view's context.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.ViewGroup

suspend fun WeightHistoryFragment.prepareWeightItem(parent: ViewGroup) {
    dsManager.ensureDataLoaded(parent.context, true)
}
