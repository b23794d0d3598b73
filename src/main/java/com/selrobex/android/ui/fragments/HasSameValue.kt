package com.selrobex.android.ui.fragments

import com.selrobex.android.util.Utils
import kotlin.jvm.internal.Ref

/**
 * Writes both parsed values into the refs; nothing is compared or returned here.
 */
suspend fun NewFoodEditFragment.hasSameValue(
    inputValueParsed: Ref.DoubleRef,
    inputValue: String,
    realValueParsed: Ref.DoubleRef,
    realValue: String
) {

    inputValueParsed.element = Utils.parseDouble(inputValue, requireContext())
    realValueParsed.element = Utils.parseDouble(realValue, requireContext())

}
