/*
 * Fetches the destination page through the fragment's avoHelper, then opens it.
 */
package com.selrobex.android.ui.fragments

suspend fun fetchAndOpenDestination(fragment: NewFoodEditFragment) {
    fragment.avoHelper.fetchDestinationPage().open()
}
