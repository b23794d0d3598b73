/*
 * Reads scan results from the fragment's view model, then prepares the fragment's views from them.
 */
package com.selrobex.android.ui.fragments

internal suspend fun editImageAfterJobFinished(fragment: FoodImageCaptureDisplayFragment) {
    val scanResults = fragment.saveImageViewModel.getScanResults()
    FoodImageCaptureDisplayFragment.preSetupViewsOf(fragment, scanResults)
}
