/*
 * Sends actions.FoodAction.OnErrorTryAgainClicked to callback on each invoke.
 */
package com.selrobex.android.ui.fragments

class NotifyCapturedCallback(private val callback: (Any) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(actions.FoodAction.OnErrorTryAgainClicked)
    }
}
