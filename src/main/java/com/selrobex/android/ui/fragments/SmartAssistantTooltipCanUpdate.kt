/*
 * Wraps the fragment's canUpdateUI check as a no-argument function returning its result on each
 * call.
 */
package com.selrobex.android.ui.fragments

private class SmartAssistantTooltipCanUpdate(private val receiver: FoodJournalAddFragment) : () -> Boolean {
    override fun invoke(): Boolean = receiver.canUpdateUI()
}
