/*
 * Sends a save-or-delete click to the same processing that barcode-scan back presses use.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.handleSaveOrDeleteClicked() {
    processSaveOrDeleteAction()
}
