/*
 * Hands a barcode-scan back press to the fragment's shared save-or-delete processing.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.handleBarcodeScanBackPressed() {
    processSaveOrDeleteAction()
}
