/*
 * Parses two strings into doubles using the fragment's context and writes the results into the
 * caller's DoubleRef holders.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble
import kotlin.jvm.internal.Ref

suspend fun NewFoodEditFragment.hasSameValue(
    inputValueParsed: Ref.DoubleRef,
    inputValue: String,
    realValueParsed: Ref.DoubleRef,
    realValue: String
) {

    // requireContext throws if the fragment is detached, so call this only while the fragment is
    // attached.
    inputValueParsed.element = inputValue.toSelroBexDouble(requireContext())
    realValueParsed.element = realValue.toSelroBexDouble(requireContext())

}
