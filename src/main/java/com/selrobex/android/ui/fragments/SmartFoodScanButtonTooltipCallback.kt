/*
 * Answers true only while the fragment reports it can update its UI.
 */
package com.selrobex.android.ui.fragments

internal class SmartFoodScanButtonTooltipCallback(
    private val fragment: FoodJournalAddFragment,
) : () -> Boolean {
    override fun invoke(): Boolean = fragment.canUpdateUI()
}
