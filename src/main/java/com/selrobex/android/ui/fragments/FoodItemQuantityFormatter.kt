/*
 * Parses a quantity string and stores its fraction-formatted text in the given state through the
 * fragment's setter.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

internal suspend fun formatQuantity(
    quantity: String?,
    context: Context,
    formattedQuantity: MutableState<String>
) {
    // Null or unparseable input, such as "abc", is formatted as 0.0.
    val quantityValue = quantity?.toDoubleOrNull() ?: 0.0
    val formatted = GeneralUtilsHolder.generalUtils.printFraction(context, quantityValue)
    FoodImageCaptureDisplayComposableFragment.setFormattedQuantity(formattedQuantity, formatted)
}
