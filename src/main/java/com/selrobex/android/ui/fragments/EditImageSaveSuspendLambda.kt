/*
 * Reads the scan results from the fragment's view model and passes them, with the fragment, to the
 * fragment's static save routine.
 */
package com.selrobex.android.ui.fragments

internal class EditImageSaveSuspendLambda(
    private val fragment: FoodImageCaptureDisplayFragment,
) {
    suspend operator fun invoke() {
        val scanResults = fragment.viewModel().scanResults
        FoodImageCaptureDisplayFragment.save(fragment, scanResults)
    }
}
