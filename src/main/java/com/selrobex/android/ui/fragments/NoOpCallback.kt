/*
 * Callback whose execute does nothing, for callers that must supply one.
 */
package com.selrobex.android.ui.fragments

class NoOpCallback : FoodInfoFragment.Callback {
    override fun execute() { /* no-op */ }
}
