/*
 * Starts quantity formatting as a coroutine in the given scope and returns at once; the state
 * updates when formatQuantity finishes.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun launchQuantityFormatting(
    coroutineScope: CoroutineScope,
    quantity: String?,
    context: Context,
    formattedQuantity: MutableState<String>
) {
    coroutineScope.launch {
        formatQuantity(quantity, context, formattedQuantity)
    }
}
