/*
 * Sends actions.FoodAction.GoFoodJournal to callback on each invoke.
 */
package com.selrobex.android.ui.fragments

class NotifyRetakeCallback(private val callback: (Any) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(actions.FoodAction.GoFoodJournal)
    }
}
