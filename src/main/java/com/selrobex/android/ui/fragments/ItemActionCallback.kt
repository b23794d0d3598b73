/*
 * Zero-argument click callback that reports OnItemChecked with the row index it was built with.
 */
package com.selrobex.android.ui.fragments

import actions.FoodAction

internal class ItemActionCallback(
    private val callback: (FoodAction) -> Unit,
    private val index: Int
): () -> Unit {

    fun notifyClick(): Unit = callback(FoodAction.OnItemChecked(index))

    override fun invoke() = notifyClick()

}
