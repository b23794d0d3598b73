/*
 * Zero-argument callback that reports OnItemClicked with the stored index to the shared action
 * handler.
 */
package com.selrobex.android.ui.fragments

import actions.FoodAction

internal class ItemSecondaryActionCallback(
    private val callback: (FoodAction) -> Unit,
    private val index: Int
): () -> Unit {
    fun notifyAction(): Unit = callback(FoodAction.OnItemClicked(index))
    override fun invoke(): Unit = notifyAction()

}
